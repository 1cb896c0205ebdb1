package com.example.core.data

/**
 * Marks a Retrofit method whose request needs the citizen's session token; AddMuniTokenInterceptor
 * adds it.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class WithMuniSessionToken
