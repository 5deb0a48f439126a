/*
 * An empty class with no members, behavior or state.
 */
package com.talverio.android.login;

@SuppressWarnings("ALL")
public class Version {
}
