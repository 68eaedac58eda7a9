package com.belvarix.pelnotro.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The main screen: the app's sections (stations, the loyalty club, more) under a bottom navigation.
 * The sections' screens are joined here as they are built.
 */
class RootActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root)
        findViewById<BottomNavigationView>(R.id.rootNavigation).inflateMenu(R.menu.menu_root_navigation)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, RootActivity::class.java)
    }
}
