package com.example.andres.municiudadano.ui.register

import android.content.Context
import arrow.core.Either
import com.alvavik.domain.usecase.IsPasswordValidUsecase

/** The rules the password breaks, one message a line; null when it keeps them all. */
fun IsPasswordValidUsecase.brokenRules(context: Context, password: String): String? =
    (call(password) as? Either.Left)?.value?.joinToString("\n") { context.getString(it.resId) }
