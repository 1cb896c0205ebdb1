/*
 * A wizard step that lets the user attach up to two photos, taken with the camera or picked from
 * the gallery, to a LoadImageStep held by the activity-scoped NewIncidentViewModel. onCreateView
 * fetches the step, and onViewCreated wires the two image slots and restores any saved paths. On
 * each resume, onResume checks camera and image-read permissions and shows a blocking dialog until
 * both are granted. Tapping a slot opens a source sheet that launches PhotoSourceActivity with one
 * of four request codes. onActivityResult decodes that code back into a slot, stores the returned
 * path on the step and draws it with Glide. The second slot stays hidden until the first one has a
 * path.
 */
package com.example.incidentes.ui.views

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.blankj.utilcode.util.SnackbarUtils
import com.bumptech.glide.Glide
import com.example.core.photosource.PhotoSourceActivity
import com.example.incidentes.R
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.step.LoadImageStep
import com.example.andres.municiudadano.utils.ImageSourceFilterBottomSheetDialag
import com.github.siyamed.shapeimageview.RoundedImageView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.File

import timber.log.Timber

class LoadImageFragment : Fragment() {

  /**
   * Assigned in onCreateView from the view model's current step. Every later callback reads and
   * writes the photo paths through this shared object.
   */
  lateinit var step: LoadImageStep
  private var imageView1: RoundedImageView? = null
  private var imageView2: RoundedImageView? = null
  private val viewModel: NewIncidentViewModel by activityViewModels()
  private var permissionsAlertDialog: AlertDialog? = null
  /**
   * Holds whether the system would show a rationale for the permission, as recorded after the last
   * permission result. It starts true so the first request is made instead of sending the user to
   * settings.
   */
  private var afterPermissionRead = true
  private var afterPermissionCamera = true

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // A null current step makes the fragment advance and return no view. A step of another type
    // fails the cast with ClassCastException.
    step = viewModel.currentStep
      ?.run { this as LoadImageStep }
      ?: run {
        next()
        return null
      }
    // Uses the step's own layout when it has one, otherwise the default image layout.
    return inflater.inflate(step.layout ?: R.layout.fragment_incident_load_image, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    initViews(view)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    imageView1 = null
    imageView2 = null

    // The dialog is nulled as well as dismissed, so onResume builds a fresh one against the next
    // view.
    permissionsAlertDialog?.dismiss()
    permissionsAlertDialog = null
  }

  override fun onResume() {
    super.onResume()
    // Runs again when the user comes back from the app settings screen. Granting there closes the
    // dialog here; otherwise the dialog is built once and only shown if not already visible.
    if (allPermissionsGranted()) {
      Timber.tag("lv").d("Todos los permisos fueron permitidos. Cierro dialogo.")
      permissionsAlertDialog?.dismiss()
    } else {
      Timber.tag("lv").d("Hay algun permiso que no está permitido.")
      if (permissionsAlertDialog == null) {
        permissionsAlertDialog = createPermissionsAlertBuilder().create()
      }
      if (permissionsAlertDialog?.isShowing == false) {
        permissionsAlertDialog?.show()
      }
    }
  }

  private fun createPermissionsAlertBuilder(): MaterialAlertDialogBuilder {
    Timber.tag("lv").d("Creo dialogo")
    val builder = MaterialAlertDialogBuilder(requireContext())
      .setTitle(getString(R.string.permisos))
      .setMessage(getString(R.string.debes_permitir_permisos_para_continuar))
      .setCancelable(true)
      .setPositiveButton(getString(R.string.aceptar_permisos)) { dialog, _ ->
        dialog.dismiss()
        requestPermission()
      }

    // Optional steps can be skipped past the permission prompt. Mandatory ones can only close the
    // whole activity.
    if (step.isOptional) {
      builder.setNegativeButton(getString(R.string.saltear_paso)) { dialog, _ ->
        dialog.dismiss()
        this.next()
      }
    } else {
      builder.setNegativeButton(getString(R.string.salir)) { _, _ ->
        activity?.finish()
      }
    }
    return builder
  }


  private fun initViews(rootView: View) {
    imageView1 = rootView.findViewById(R.id.image)
    imageView2 = rootView.findViewById(R.id.image2)

    imageView1?.setOnClickListener { showFilters(false) }
    imageView2?.setOnClickListener { showFilters(true) }
    // Hidden only while step.image is null; an empty path still shows the second slot.
    imageView2?.isGone = (step.image == null)

    val btnNext: Button = rootView.findViewById(R.id.btnNext)
    // Mandatory steps start disabled until addImageToUI enables the button. Even then, advancing
    // also requires step.isCompleted, or an error snackbar is shown instead.
    btnNext.isEnabled = step.isOptional
    btnNext.setOnClickListener {
      if (step.isCompleted) {
        this.next()
      } else {
        SnackbarUtils.with(requireView())
          .setMessage(getString(R.string.mje_error_carga_imagen))
          .showError()
      }
    }

    Timber.i("Image1: ${step.image}")
    Timber.i("Image2: ${step.image2}")

    // Empty paths are skipped so Glide is never asked to load an empty file name.
    step.image?.takeIf { it.isNotEmpty() }?.let { imagePath ->
      addImageToUI(false, imagePath)
    }

    step.image2?.takeIf { it.isNotEmpty() }?.let { imagePath2 ->
      addImageToUI(true, imagePath2)
    }
  }

  /**
   * Cancelled or failed picks change nothing. For a success, the request code picks the slot:
   * codes 1 and 2 mean the first slot, 3 and 4 the second. Any other code throws.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
      val btnNext: Button = requireView().findViewById(R.id.btnNext)
      val isSecondPhoto = when (requestCode) {
        REQUEST_IMAGE_CAMERA_IMAGE_1, REQUEST_IMAGE_GALLERY_IMAGE_1 -> false
        REQUEST_IMAGE_CAMERA_IMAGE_2, REQUEST_IMAGE_GALLERY_IMAGE_2 -> true
        else -> throw IllegalStateException("Request code no soportado")
      }
      // Only the returned Uri's path is used, read as a local file path. A result without a path
      // shows a camera error and leaves the step unchanged.
      val isPhotoUri = data?.data?.path != null
      if (isPhotoUri) {
        addImageToIncident(isSecondPhoto, data!!.data!!.path!!)

        addImageToUI(isSecondPhoto, data.data!!.path!!)
        btnNext.isEnabled = true
      } else {
        SnackbarUtils.with(requireView()).setMessage(getString(R.string.error_camera)).showError()
      }
    }
  }

  private fun getImageFromCamera(addToSecond: Boolean) {
    val intentSourcePhoto = PhotoSourceActivity.newInstance(requireContext(), PhotoSourceActivity.Source.CAMERA)
    if (addToSecond) {
      startActivityForResult(intentSourcePhoto, REQUEST_IMAGE_CAMERA_IMAGE_2)
    } else {
      startActivityForResult(intentSourcePhoto, REQUEST_IMAGE_CAMERA_IMAGE_1)
    }
  }

  private fun getImageFromGallery(addToSecond: Boolean) {
    val intentSourcePhoto = PhotoSourceActivity.newInstance(requireContext(), PhotoSourceActivity.Source.GALLERY)
    if (addToSecond) {
      startActivityForResult(intentSourcePhoto, REQUEST_IMAGE_GALLERY_IMAGE_2)
    } else {
      startActivityForResult(intentSourcePhoto, REQUEST_IMAGE_GALLERY_IMAGE_1)
    }
  }

  /**
   * Writing to the step rather than to fragment fields keeps the photos when the view is
   * recreated, because the step lives in the activity-scoped view model.
   */
  private fun addImageToIncident(isSecondPhoto: Boolean, imagePath: String) {
    if (isSecondPhoto) step.image2 = imagePath else step.image = imagePath
  }

  private fun addImageToUI(isSecondPhoto: Boolean, imagePath: String) {
    // Any displayed image enables Next, including images restored in initViews.
    requireView().findViewById<Button>(R.id.btnNext).isEnabled = true

    val image = when (isSecondPhoto) {
      true -> imageView2!!
      false -> imageView1!!
    }
    // Glide is tied to this fragment's lifecycle, so the load is dropped if the fragment goes
    // away.
    Glide.with(this)
      .load(File(imagePath))
      .into(image)

    // Rechecked after each load so that filling the first slot reveals the second.
    imageView2?.isGone = (step.image == null)
  }


  /**
   * Trace for camera: at first, "before" is false because the permission was never asked and
   * "after" is true from its initial value, so the request goes out. If the user then picks "don't
   * ask again", the result sets afterPermissionCamera to false. On the next call "before" is also
   * false, so the user is sent to the app details settings.
   */
  private fun requestPermission() {
    Timber.tag("lv").d("requestPermission")
    val beforePermissionRead = shouldShowRequestPermissionRationale(READ_IMAGES)
    val beforePermissionCamera = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
    Timber.tag("lv")
      .d(
        "beforePermissionRead = "
            + beforePermissionRead
            + "\nbeforePermissionCamera = "
            + beforePermissionCamera
            + "\nafterPermissionCamera = "
            + afterPermissionCamera
            + "\nafterPermissionRead = "
            + afterPermissionRead
      )
    // Without a rationale before or after the last request, the system no longer shows the prompt
    if (!(beforePermissionRead || afterPermissionRead) || (!beforePermissionCamera && !afterPermissionCamera)) {
      Timber.tag("lv").d("No puedo pedirle más los permisos. Que vaya al sistema")
      Toast.makeText(requireContext(), getString(R.string.acepte_ambos_permisos), Toast.LENGTH_SHORT).show()
      val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
      val uri = Uri.fromParts("package", requireContext().packageName, null)
      intent.data = uri
      startActivity(intent)
    } else {
      Timber.tag("lv").d("Pido los permisos")
      // Both calls send the same full permission array under different codes.
      // onRequestPermissionsResult ignores the code, so either answer updates the flags the same
      // way.
      requestPermissions(REQUIRED_PERMISSIONS(), REQUEST_PERMISSION_STORAGE)
      requestPermissions(REQUIRED_PERMISSIONS(), REQUEST_PERMISSION_CAMERA)
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    Timber.tag("lv")
      .d(
        "Resultado de permisos: requestCode: "
            + requestCode
            + " permissions: "
            + permissions.toList().toString()
            + "  grantResults: "
            + grantResults.toList()
      )
    // A permission missing from the result gives index -1. getOrNull(-1) returns null, which never
    // counts as granted.
    val posCamera = permissions.indexOfFirst { it == Manifest.permission.CAMERA }
    val posRead = permissions.indexOfFirst { it == READ_IMAGES }

    // A granted permission reports no rationale, which would look blocked. The checks below reset
    // its flag to true to prevent that.
    afterPermissionCamera = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
    afterPermissionRead = shouldShowRequestPermissionRationale(READ_IMAGES)

    if (grantResults.getOrNull(posCamera) == PackageManager.PERMISSION_GRANTED) {
      Timber.tag("lv").d("Camara esta aprobado")
      afterPermissionCamera = true
    }
    if (grantResults.getOrNull(posRead) == PackageManager.PERMISSION_GRANTED) {
      Timber.tag("lv").d("Storage está aprobado")
      afterPermissionRead = true
    }
  }

  private fun allPermissionsGranted(): Boolean {
    // Requires every permission in REQUIRED_PERMISSIONS. One denial keeps the dialog showing in
    // onResume.
    return REQUIRED_PERMISSIONS().all {
      Timber.tag("lv").d("Chequeando permiso $it = ${ContextCompat.checkSelfPermission(requireContext(), it)}")
      ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }
  }

  /**
   * Moving between steps is left to the host, which must be an IncidentesMainActivity or the cast
   * throws.
   */
  private fun next() {
    (requireActivity() as IncidentesMainActivity).next()
  }

  private fun showFilters(secondPhoto: Boolean) {
    val filterBottomSheetDialog = ImageSourceFilterBottomSheetDialag()
    filterBottomSheetDialog.setOnBottomSheetListener(object : ImageSourceFilterBottomSheetDialag.BottomSheetListener {
      override fun onOptionSelected(option: Int) {
        when (option) {
          ImageSourceFilterBottomSheetDialag.CAMERA -> getImageFromCamera(secondPhoto)
          ImageSourceFilterBottomSheetDialag.GALLERY -> getImageFromGallery(secondPhoto)
          // Erasing slot one while slot two holds a photo shifts photo two into slot one, so slot
          // one is never empty while slot two is filled. With no second photo, slot one is simply
          // cleared, and the line below then hides slot two.
          ImageSourceFilterBottomSheetDialag.ERASE -> {
            when {
              secondPhoto -> {
                removePhoto(true)
              }
              step.image2 != null -> {
                movePhoto2ToPhoto1()
              }
              else -> {
                removePhoto(false)
              }
            }
            imageView2?.isGone = (step.image == null)
          }
        }
        filterBottomSheetDialog.dismiss()
      }
    })
    // The tag check stops a quick double tap from stacking two sheets.
    if (childFragmentManager.findFragmentByTag("sourceChooser") == null) {
      filterBottomSheetDialog.show(childFragmentManager, "sourceChooser")
    }
  }

  /**
   * Clears both the stored path and the drawn image. Changing only one would leave the screen and
   * the step out of step with each other.
   */
  private fun removePhoto(secondPhoto: Boolean) {
    if (secondPhoto) {
      step.image2 = null
      requireView().findViewById<RoundedImageView>(R.id.image2).setImageDrawable(null)
    } else {
      step.image = null
      requireView().findViewById<RoundedImageView>(R.id.image).setImageDrawable(null)
    }
  }

  /**
   * Goes through addImageToUI so slot one is redrawn from the moved path and Next stays enabled.
   */
  private fun movePhoto2ToPhoto1() {
    step.image = step.image2
    step.image2 = null
    step.image?.let {
      addImageToUI(false, it)
    }
    requireView().findViewById<RoundedImageView>(R.id.image2).setImageDrawable(null)
  }

  /**
   * Codes 1 to 4 pair the source (camera or gallery) with the target slot. Codes 5 and 6 tag the
   * permission requests.
   */
  companion object {
    private const val REQUEST_IMAGE_CAMERA_IMAGE_1 = 1
    private const val REQUEST_IMAGE_GALLERY_IMAGE_1 = 2
    private const val REQUEST_IMAGE_CAMERA_IMAGE_2 = 3
    private const val REQUEST_IMAGE_GALLERY_IMAGE_2 = 4
    private const val REQUEST_PERMISSION_STORAGE = 5
    private const val REQUEST_PERMISSION_CAMERA = 6

    /**
     * Reading the gallery's photos: from Android 13 on, READ_EXTERNAL_STORAGE is no longer granted.
     */
    private val READ_IMAGES = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
      else Manifest.permission.READ_EXTERNAL_STORAGE

    /**
     * A lambda, called as REQUIRED_PERMISSIONS(), that builds a new array on each call. It lists
     * the read permission first, then camera.
     */
    private val REQUIRED_PERMISSIONS = {
      arrayOf(
        READ_IMAGES,
        Manifest.permission.CAMERA
      )
    }
  }
}
