/*
 * Saves the incident as soon as the view exists. It builds the incident from the activity-scoped
 * NewIncidentViewModel, then passes it to ImmediateSendStep.saveIncident, and shows the outcome.
 * The Rx subscription is kept in composite and cleared in onDestroy. Success shows the sent panel
 * and may finish the activity. Failure hides both panels, logs the error and shows a dialog whose
 * button finishes the activity.
 */
package com.example.incidentes.ui.views

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.example.incidentes.R
import com.example.incidentes.ui.IncidentesMainActivity
import com.example.incidentes.ui.NewIncidentViewModel
import com.example.incidentes.ui.step.ImmediateSendStep
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

class ImmediateSendFragment : Fragment() {

    lateinit var step: ImmediateSendStep
    private val viewModel by activityViewModels<NewIncidentViewModel>()
    private val composite = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // as? turns a wrong or missing step into an IllegalStateException that names the view
        // model.
        step = viewModel.currentStep as? ImmediateSendStep
            ?: throw IllegalStateException("No se pudo castear es step con el viewmodel $viewModel")
        return inflater.inflate(R.layout.fragment_immediate_send, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sendViewGroup = view.findViewById<View>(R.id.lyt_sending)
        val sendCompleteViewGroup = view.findViewById<View>(R.id.lyt_sent)
        // Initial state: lyt_sending shown, lyt_sent hidden; onComplete swaps them and onError
        // hides both.
        sendCompleteViewGroup.visibility = View.GONE
        sendViewGroup.visibility = View.VISIBLE

        // Each built incident becomes the Completable returned by saveIncident. Results are
        // observed on the main thread because both callbacks change views. doOnTerminate sets
        // RESULT_OK after both success and error.
        viewModel.build()
            .flatMapCompletable {
                step.saveIncident(requireContext(), it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { activity?.setResult(Activity.RESULT_OK) }
            .subscribeBy(
                onError = {
                    sendCompleteViewGroup.visibility = View.GONE
                    sendViewGroup.visibility = View.GONE
                    Timber.e(it)
                    MaterialAlertDialogBuilder(requireContext())
                        .setMessage("No se pudo enviar al servidor. La aplicación intentará enviar automáticamente más tarde.")
                        .setPositiveButton("Cerrar") { di, _ ->
                            requireActivity().finish()
                            di.dismiss()
                        }
                        .show()
                },
                onComplete = {
                    sendCompleteViewGroup.visibility = View.VISIBLE
                    sendViewGroup.visibility = View.GONE
                    if(step.closeAfterSend)
                        requireActivity().finish()
                }
            )
            .addTo(composite)

        // The button finishes the activity at any time, even while the send is still running.
        view.findViewById<View>(R.id.btn_next).setOnClickListener {
            requireActivity().finish()
        }
        step.adapter?.onViewCreated(view)
    }

    private fun next() {
        (requireActivity() as IncidentesMainActivity).next()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops callbacks that call requireContext or requireActivity from running
        // after the fragment is destroyed.
        composite.clear()
    }
}
