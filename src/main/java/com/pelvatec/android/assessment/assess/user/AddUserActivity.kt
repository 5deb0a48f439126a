/*
 * Sets up the add-user screen by overriding BaseActivity hooks: layout supplies activity_add_user,
 * and initUI runs the base setup first, then sets the title "add new user".
 */
package com.pelvatec.android.assessment.assess.user

import com.smart.android.ui.BaseActivity
import com.smart.android.widget.EditTextWithClear
import com.pelvatec.android.assessment.R

class AddUserActivity : BaseActivity() {


    override fun initUI() {
        super.initUI()
        setTitle("添加新用户")
    }

    override fun initData() {
        super.initData()
    }

    fun setNextEnable() {
        val mEtBabyName = findViewById<EditTextWithClear>(R.id.mEtBabyName)
        val name = mEtBabyName.text?.toString()
    }

    override fun layout(): Int {
        return R.layout.activity_add_user
    }
}
