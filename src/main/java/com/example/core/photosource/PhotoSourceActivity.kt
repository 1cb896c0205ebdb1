/*
 * Hosts a one-shot picture picker that takes a photo with the camera app or picks one from the
 * gallery, then finishes with a result. The caller passes the source through newInstance. onCreate
 * checks the permissions and, once they are granted, openCameraOrGallery starts the external
 * activity. onActivityResult sends either the camera's output file or the picked URI through
 * saveFromGalleryAndReturnPath, which decodes, downscales, JPEG-compresses and writes a new file.
 * The activity then returns that file's path as the result data, or RESULT_CAMERA_FAILURE /
 * RESULT_PERMISSIONS_FAILED. photoFile and currentPhotoPath are kept in the saved state so a
 * recreated activity can still handle the camera result.
 */
package com.example.core.photosource

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.blankj.utilcode.constant.MemoryConstants
import com.blankj.utilcode.util.ConvertUtils
import com.example.core.R
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import timber.log.Timber

class PhotoSourceActivity : AppCompatActivity() {
    /**
     * NO_SOURCE matches neither branch of openCameraOrGallery, so with it no picker is started and
     * the activity waits without a result.
     */
    enum class Source {
        CAMERA, GALLERY, NO_SOURCE
    }

    /**
     * Set in onCreate from EXTRA_SOURCE; creation throws if the extra is missing or is not a
     * Source.
     */
    private lateinit var source: Source
    private var currentPhotoPath: String? = null

    private val composite = CompositeDisposable()

    /**
     * Target file handed to the camera app via EXTRA_OUTPUT; the camera branch of onActivityResult
     * requires it to be non-null.
     */
    private var photoFile: File? = null
    /**
     * Set to true as soon as onActivityResult starts processing an OK result; onDestroy reads it.
     */
    private var gotResult: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_source)
        // Intent extras
        source = (intent.getSerializableExtra(EXTRA_SOURCE) as? Source)
            ?: throw IllegalStateException("Tiene que pasar un source")
        // The picker is launched only on first creation; on recreation the pending result still
        // reaches onActivityResult, so launching again would open a second picker.
        if (savedInstanceState == null) {
            if (allPermissionsGranted(this)) {
                openCameraOrGallery()
            } else {
                checkPermissionOrRequestThem(this)
            }
        } else {
            photoFile = savedInstanceState.getSerializable("photoFile") as File?
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath")
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        photoFile?.let {
            outState.putSerializable("photoFile", it)
        }
        currentPhotoPath?.let {
            outState.putString("currentPhotoPath", currentPhotoPath)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when {
                // The camera app writes the full image into photoFile, and that file is then
                // decoded and re-saved as a new compressed file, just like a gallery pick.
                requestCode == REQ_CODE_CAMERA && photoFile != null -> { // si es desde la camara
                    gotResult = true
                    val tempUri = Uri.fromFile(photoFile!!)
                    saveFromGalleryAndReturnPath(tempUri)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = {
                                Timber.w(it, "Error en PhotoSource")
                                setResult(RESULT_CAMERA_FAILURE)
                                finish()

                            },
                            onSuccess = { uri: String? ->
                                setResult(RESULT_OK, Intent().apply {
                                    // The result data is a Uri parsed from a bare file path, so it
                                    // has no scheme, e.g. a path under the external files
                                    // directory.
                                    this.data = Uri.parse(uri)
                                })
                                finish()
                            }
                        ).addTo(composite)
                }
                // ACTION_GET_CONTENT delivers the chosen image as a content URI in data.data; an
                // OK result without it falls to the failure branch.
                requestCode == REQ_CODE_GALLERY && data?.data != null -> { // si es desde la galeria
                    gotResult = true
                    val photoUriSrc = data.data ?: throw IllegalStateException("Data no puede ser nulo")
                    saveFromGalleryAndReturnPath(photoUriSrc)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = { t ->
                                Timber.e(t, "Error en PhotoSource")
                                setResult(RESULT_CAMERA_FAILURE)
                                finish()
                            },
                            onSuccess = {
                                setResult(RESULT_OK, Intent().apply {
                                    this.data = Uri.parse(it)
                                })
                                finish()
                            }
                        ).addTo(composite)

                }
                else -> {
                    // Reached when the request code is unknown, or on an OK result with no
                    // photoFile or no data URI.
                    setResult(RESULT_CAMERA_FAILURE)
                    finish()
                }
            }

        } else {
            setResult(RESULT_CAMERA_FAILURE)
            finish()
        }

    }

    /**
     * Called either directly from onCreate or after onRequestPermissionsResult once every
     * requested permission is granted.
     */
    private fun openCameraOrGallery() {
        if (source == Source.CAMERA) {
            if (!startPhotoAcivityForResult()) {
                setResult(RESULT_CAMERA_FAILURE)
                finish()
            }
        } else if (source == Source.GALLERY) {
            val pickPhoto = Intent().apply {
                type = "image/*"
                action = Intent.ACTION_GET_CONTENT
            }
            startActivityForResult(pickPhoto, REQ_CODE_GALLERY)
        }
    }

    /**
     * Only REQUEST_PERMISSION_STORAGE is handled; one denied permission, or an empty grant array
     * from a cancelled request, finishes with RESULT_PERMISSIONS_FAILED.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } && requestCode == REQUEST_PERMISSION_STORAGE) {
            openCameraOrGallery()
        } else if (requestCode == REQUEST_PERMISSION_STORAGE) {
            setResult(RESULT_PERMISSIONS_FAILED)
            finish()
        }
    }

    /**
     * Returns true only when the camera activity was actually started; false means no camera app
     * resolved or the target file could not be created.
     */
    private fun startPhotoAcivityForResult(): Boolean {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                // An IOException is only logged, leaving photoFile as it was, normally null, so
                // the block below is skipped.
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    Timber.e(ex, "takePhoto: ")
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    // The authority is the package name plus ".fileProvider"; a provider with that
                    // authority must cover the storage directory, otherwise getUriForFile throws.
                    val uri = FileProvider.getUriForFile(
                        this,
                        "${this.applicationContext.packageName}.fileProvider", it
                    )

                    currentPhotoPath = it.absolutePath
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    startActivityForResult(takePictureIntent, REQ_CODE_CAMERA)
                    return true
                }
            } else {
                Timber.e("takePhoto: error al abrir camara")
            }
        }
        return false
    }

    /**
     * Without fileName the prefix is JPEG_ plus a timestamp, e.g. JPEG_20240101_120000_.
     */
    @Throws(IOException::class)
    private fun createImageFile(fileName: String? = null): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName: String = fileName ?: "JPEG_${timeStamp}_"
        // Directory named after the app label under the app's external files directory; mkdirs
        // creates any missing parents.
        val storageDir: File = File("${getExternalFilesDir(null)}/${getApplicationName(this)}").apply {
            if (!this.exists()) {
                this.mkdirs()
            }
        }
        // createTempFile inserts generated characters between prefix and suffix, so two calls
        // within the same second still get distinct names.
        return File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
    }

    private fun saveFromGalleryAndReturnPath(uri: Uri): Single<String> = Single.defer {
        // The bitmap is decoded and the destination file created on subscription, on the
        // subscribing thread, so a picture that can't be read or a file that can't be made reaches
        // onError; only the scaling, compression and write below run on the computation scheduler.
        val bitmap: Bitmap = getBitmap(uri) ?: throw IllegalStateException("No se pudo obtener bitmap")
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName: String = "JPEG_${timeStamp}_"
        val storageDir: File = File("${getExternalFilesDir(null)}/${getApplicationName(this)}").apply {
            if (!this.exists()) {
                this.mkdirs()
            }
        }
        val destinationFile: File = File.createTempFile(
            imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
        // The path is emitted only after the Completable finishes writing; a failure in writing
        // skips Single.just and goes to onError.
        convertBitmaptoFileAndCompressit(destinationFile, bitmap)
            .andThen(Single.just(destinationFile.path))
    }


    /**
     * Convierte un bitmap a un file y comprime la imagen si es necesario
     */
    private fun convertBitmaptoFileAndCompressit(destinationFile: File, bitmap: Bitmap): Completable {
        // Runs the whole conversion on the computation scheduler; any exception thrown inside
        // becomes onError of the returned Completable.
        return Completable.fromCallable {
            destinationFile.createNewFile()
            var resizedBitmap: Bitmap
            val MAX_DIMENSION_SIZE = 3000F
            val maxDimension = getMaxDimension(bitmap)
            // Scales so the longer side becomes 3000 px while the aspect ratio is kept: 4000x3000
            // gives factor 1.333 and 3000x2250.
            val compressFactor = maxDimension / MAX_DIMENSION_SIZE
            if (compressFactor > 1) {
                Timber.d("Escalé el bitmap original de %dx%d px", bitmap.width, bitmap.height)
                resizedBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width / compressFactor).toInt(),
                    (bitmap.height / compressFactor).toInt(),
                    true
                )
            } else {
                resizedBitmap = bitmap
            }

            // agarro el tamaño en MB
            val imageSizeInMBBeforeOriginalCompression = ConvertUtils.byte2MemorySize(resizedBitmap.byteCount.toLong(), MemoryConstants.MB)
            var bos = ByteArrayOutputStream()

            // comprimo si es mayor a 1 MB
            if (imageSizeInMBBeforeOriginalCompression > 1) {
                // JPEG quality 50 for a large bitmap; a 500x500 bitmap at 4 bytes per pixel is
                // about 0.95 MB and takes the quality-100 branch instead.
                val compressionPercentage = 50
                if (!resizedBitmap.compress(Bitmap.CompressFormat.JPEG, compressionPercentage, bos))
                    Timber.w("No pudo comprimir imagen %s", destinationFile.absolutePath)
                else {
                    Timber.d("Comprimí el bitmap original %f MB", ConvertUtils.byte2MemorySize(bitmap.byteCount.toLong(), MemoryConstants.MB))
                }
            } else {
                // A small picture is written as it is, at full quality.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            }

            // If compress failed, bos may be empty and an empty file is written.
            val bitmapData = bos.toByteArray()
            // agarro el tamaño en MB
            val imageSizeInMBAfterOriginalCompression = ConvertUtils.byte2MemorySize(bitmapData.size.toLong(), MemoryConstants.MB)
            Timber.i(
                "Imagen %s %dx%d px : %f MB",
                destinationFile.absolutePath,
                resizedBitmap.width,
                resizedBitmap.height,
                imageSizeInMBAfterOriginalCompression
            )

            // use closes the stream even when write throws, and the exception then reaches the
            // subscriber.
            FileOutputStream(destinationFile).use { fos ->
                fos.write(bitmapData)
                fos.flush()
            }
        }.subscribeOn(Schedulers.computation())
    }


    private fun getMaxDimension(bitmap: Bitmap): Int {
        return max(bitmap.height, bitmap.width)
    }

    /**
     * From Android P on, ImageDecoder throws on failure; older versions return null when the
     * stream can't be opened or decoded, which the caller turns into an IllegalStateException.
     */
    private fun getBitmap(imageUri: Uri): Bitmap? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, imageUri))
        } else {
            contentResolver.openInputStream(imageUri)?.use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        }
    }

    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // labelRes is 0 when the label is a literal string in the manifest, so nonLocalizedLabel
        // is used instead of a resource lookup.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    }

    /**
     * clear disposes a save still in progress, so its callbacks never run on a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        composite.clear()
        // The block runs when a result was being processed but the activity is destroyed without
        // finishing, such as during recreation; the state is logged and the failure code set.
        if (gotResult == true && !isFinishing) {
            Timber.e(
                Exception(
                    "Error al sacar foto o obtener de galería. source: $source\ncurrentPhotoPath: $currentPhotoPath\nphotoFile: $photoFile"
                )
            )
            setResult(RESULT_CAMERA_FAILURE)
            finish()
        }
    }

    companion object {
        private const val REQUEST_PERMISSION_STORAGE = 5
        private const val REQ_CODE_CAMERA = 455
        private const val REQ_CODE_GALLERY = 3214

        /**
         * A lambda so the SDK check runs on each call; CAMERA is requested for both sources.
         */
        private val REQUIRED_PERMISSIONS: () -> Array<String> = {
            arrayOf(
                // Android 13 grants READ_EXTERNAL_STORAGE no more: pictures are read with READ_MEDIA_IMAGES.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES
                else Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

        private const val EXTRA_SOURCE = "EXTRA_SOURCE"
        /**
         * The Source enum is Serializable, so it travels as a serializable extra and onCreate
         * reads it back with getSerializableExtra.
         */
        fun newInstance(ctx: Context, source: Source): Intent {
            return Intent(ctx, PhotoSourceActivity::class.java).apply {
                putExtra(EXTRA_SOURCE, source)
            }
        }

        /**
         * Custom result codes distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can
         * tell a permission refusal from a picture failure.
         */
        const val RESULT_PERMISSIONS_FAILED = 123561
        const val RESULT_CAMERA_FAILURE = 654654

        /**
         * True only when every permission from REQUIRED_PERMISSIONS is currently granted.
         */
        fun allPermissionsGranted(ctx: Context) = PhotoSourceActivity.REQUIRED_PERMISSIONS().all {
            ContextCompat.checkSelfPermission(
                ctx, it
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Below Android M permissions are granted at install, so true is returned without asking.
         * False means a request is pending and the answer arrives in onRequestPermissionsResult
         * with requestCode (REQUEST_PERMISSION_STORAGE unless the caller names its own).
         */
        @JvmOverloads
        fun checkPermissionOrRequestThem(activity: Activity, requestCode: Int = REQUEST_PERMISSION_STORAGE): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !allPermissionsGranted(activity)) {
                ActivityCompat.requestPermissions(activity, PhotoSourceActivity.REQUIRED_PERMISSIONS(), requestCode)
                return false
            }
            return true
        }
    }
}
