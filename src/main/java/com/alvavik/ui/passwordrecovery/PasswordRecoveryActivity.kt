package com.alvavik.ui.passwordrecovery

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.example.andres.municiudadano.R

/**
 * Password recovery: asked for from the login screen (the request, then "mail sent"), or opened by the
 * recovery mail's link (the new password).
 */
class PasswordRecoveryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_recovery)
        val navController = (supportFragmentManager.findFragmentById(R.id.nav_host_recovery) as NavHostFragment).navController
        navController.graph = navController.navInflater.inflate(R.xml.password_recovery_graph).apply {
            if (intent.data != null) startDestination = R.id.nuevaPasswordRecuperacionFragment
        }
    }
}
