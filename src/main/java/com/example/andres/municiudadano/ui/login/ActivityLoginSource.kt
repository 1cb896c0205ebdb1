package com.example.andres.municiudadano.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.andres.municiudadano.R
import com.example.andres.municiudadano.ui.register.Registerv2Activity

/**
 * Where a citizen who is not logged in chooses to log in with an e-mail account or to create one.
 */
class ActivityLoginSource : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_source)
        findViewById<View>(R.id.btn_login_email).setOnClickListener {
            startActivity(ActivityLogin.createIntent(this, null))
        }
        findViewById<View>(R.id.btn_registrarse).setOnClickListener {
            startActivity(Intent(this, Registerv2Activity::class.java))
        }
    }
}
