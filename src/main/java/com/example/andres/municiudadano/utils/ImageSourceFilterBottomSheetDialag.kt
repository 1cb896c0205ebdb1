/*
 * Shows a bottom sheet with three photo-source choices and reports the tapped one to a listener as
 * an int constant. The caller sets the listener with setOnBottomSheetListener. Clicks made while
 * no listener is set are ignored. Each option view maps to CAMERA, GALLERY or ERASE. The
 * FilterOption annotation ties the listener's parameter to those three values.
 */
package com.example.andres.municiudadano.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import com.example.andres.municiudadano.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlin.annotation.AnnotationRetention

class ImageSourceFilterBottomSheetDialag : BottomSheetDialogFragment() {

    private var mListener: BottomSheetListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.bottom_sheet_photo_source_layout, container, false)
        v.findViewById<View>(R.id.option1).setOnClickListener { this.itemClick(it) }
        v.findViewById<View>(R.id.option2).setOnClickListener { this.itemClick(it) }
        v.findViewById<View>(R.id.option3).setOnClickListener { this.itemClick(it) }
        return v
    }

    fun itemClick(v: View) {
        if (mListener == null) return

        // Any view id other than the three options falls back to CAMERA.
        when (v.id) {
            R.id.option1 -> mListener!!.onOptionSelected(CAMERA)
            R.id.option2 -> mListener!!.onOptionSelected(GALLERY)
            R.id.option3 -> mListener!!.onOptionSelected(ERASE)
            else -> mListener!!.onOptionSelected(CAMERA)
        }

    }

    fun setOnBottomSheetListener(listener: BottomSheetListener?) {
        mListener = listener
    }

    /**
     * With SOURCE retention, the annotation exists only for compile-time checks and is not kept at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CAMERA, GALLERY, ERASE)
    annotation class FilterOption

    interface BottomSheetListener {
        fun onOptionSelected(@FilterOption option: Int)
    }

    companion object {
        const val CAMERA = 1
        const val GALLERY = 2
        const val ERASE = 3
    }
}
