/*
 * Gives its subclasses Java serialization, with a fixed serialVersionUID for this class's stream
 * identity.
 */
package com.talverio.android.user.bean;

import java.io.Serializable;

/**
 * 数据实体基类
 */
public class Base implements Serializable {

    private static final long serialVersionUID = 1L;
}
