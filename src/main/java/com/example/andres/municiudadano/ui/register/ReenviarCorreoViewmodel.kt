/*
 * Holds the resend-email dialog's state: setting the countdown or either checkbox flag recomputes
 * emailEnabled, which is true only when the countdown is zero and both flags are set.
 */
package com.example.andres.municiudadano.ui.register

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ReenviarCorreoViewmodel : ViewModel() {

    var countdown: Long = 0
        set(value) {
            field = value
            checkEmailEnabled()
        }
    var emailCheck: Boolean = false
        set(value) {
            field = value
            checkEmailEnabled()
        }
    var spamCheck: Boolean = false
        set(value) {
            field = value
            checkEmailEnabled()
        }

    /**
     * The initial value is computed from the two flags alone, before any setter has run.
     */
    val emailEnabled: LiveData<Boolean> = MutableLiveData(emailCheck && spamCheck)

    private fun checkEmailEnabled() {
        (emailEnabled as MutableLiveData).value = countdown == 0L && emailCheck && spamCheck
    }
}
