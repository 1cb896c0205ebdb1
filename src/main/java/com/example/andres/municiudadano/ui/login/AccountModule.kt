/*
 * Koin module that builds the password-recovery view model, resolving its one constructor argument
 * from the container.
 */
package com.example.andres.municiudadano.ui.login

import com.alvavik.ui.passwordrecovery.RequestPasswordRecoveryViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The account screens' Koin definitions. */
val accountModule = module {
    viewModel { RequestPasswordRecoveryViewModel(get()) }
}
