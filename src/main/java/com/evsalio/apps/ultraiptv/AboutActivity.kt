/*
 * Shows the about screen: onCreate only inflates R.layout.activity_about and adds no state, input
 * or other logic.
 */
package com.evsalio.apps.ultraiptv

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
