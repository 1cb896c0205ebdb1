package com.example.incidentes.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.example.incidentes.R
import com.example.incidentes.app.IncidentWorkflowManager
import com.example.incidentes.domain.IncidentMaker
import com.example.incidentes.domain.model.Municipio
import com.example.incidentes.ui.util.NewIncidentSavedStateViewModelFactory
import org.koin.android.ext.android.getKoin
import timber.log.Timber

/**
 * Una Activity que contiene varios fragments, y el flujo de los mismos.
 *
 * Recibe en el Intent el workflowId (EXTRA_WORKFLOW_ID) y, opcionalmente, argumentos
 * serializables (EXTRA_WORKFLOW_ARGS) con los que se crea el NewIncidentViewModel.
 */
class IncidentesMainActivity : AppCompatActivity() {

  companion object {
    const val EXTRA_WORKFLOW_ARGS = "args serializables"
    const val EXTRA_WORKFLOW_ID = "workflowId"
  }

  lateinit var workflowId: String
  private val viewModel: NewIncidentViewModel by viewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // workflowId must be set before viewModel is first read, because
    // getDefaultViewModelProviderFactory reads this lateinit property.
    workflowId = intent.getStringExtra(EXTRA_WORKFLOW_ID) ?: throw IllegalStateException(
        "No se pasó workflowId. Usar IncidentesMainActivity.EXTRA_WORKFLOW_ID")

    setContentView(R.layout.activity_incidentes_main)
    initViews()

    // After recreation the FragmentManager restores the step fragment itself, so only an empty
    // container gets the current step.
    if (supportFragmentManager.findFragmentById(R.id.container) == null) {
      val currentStepFragment = viewModel.currentStep?.getFragmentAsociado()
      val stepFragmentTag = viewModel.currentStep?.tag
      // With no step at the saved position (for example every step resolved), there is nothing to
      // show and the activity closes.
      if (currentStepFragment == null) {
        finish()
        return
      }
      // The first step is not put on the back stack, so going back from it finishes the activity
      // instead of leaving an empty container.
      goToFragment(currentStepFragment, stepFragmentTag!!, false)
    }
  }

  fun initViews() {
    findViewById<TextView>(R.id.tv_header).text = viewModel.title
  }

  /**
   * Crea el factory del ViewModel con las dependencias de Koin y los argumentos
   * extra recibidos en el Intent.
   */
  override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
    // Only valid once onCreate has assigned workflowId.
    val workflowId = this.workflowId
    val incidentMaker = getKoin().get<IncidentMaker>()
    val incidentWorkflowManager = getKoin().get<IncidentWorkflowManager>()
    val municipio = getKoin().get<Municipio>()
    return NewIncidentSavedStateViewModelFactory(
        this,
        workflowId,
        incidentWorkflowManager,
        incidentMaker,
        municipio,
        this.intent.getSerializableExtra(EXTRA_WORKFLOW_ARGS)
    )
  }

  private fun goToFragment(frag: Fragment, tag: String, addToBackStack: Boolean = true) {
    val transaction = supportFragmentManager.beginTransaction()

    transaction.setCustomAnimations(
        R.anim.anim_slide_from_left, R.anim.anim_slide_to_right,
        R.anim.anim_slide_from_right, R.anim.anim_slide_to_left)

    // The first fragment has nothing to replace, so it is added; later steps replace it.
    if (supportFragmentManager.findFragmentById(R.id.container) == null) {
      transaction.add(R.id.container, frag, tag)
    }
    else {
      transaction.replace(R.id.container, frag, tag)
    }
    Timber.d("Se añade al backstack Fragment: $frag : $addToBackStack")
    if (addToBackStack) transaction.addToBackStack(tag)

    transaction.commit()
  }

  /**
   * Go to next fragment in list.
   *
   */
  fun next() {
    viewModel.next()
    Timber.i("Se envía al siguiente fragment: ${viewModel.currentStep}")
    val currentStepFragment = viewModel.currentStep?.getFragmentAsociado()
    val stepFragmentTag = viewModel.currentStep?.tag
    // The position has already advanced when this throws, so calling next() on the last step
    // fails.
    if (currentStepFragment == null) throw IllegalStateException(
        "Siguiente StepFragment null, finalizo el IncidentesMainActivity.")

    goToFragment(currentStepFragment, stepFragmentTag!!)
  }

  override fun onBackPressed() {
    // The position moves back before the back stack is checked, even when the activity ends up
    // finishing.
    viewModel.prev()
    when {
      viewModel.currentStep?.showOnlyOnce == true -> {
        // Los pasos que se muestran una sola vez se saltan al volver
        viewModel.prev()
        if (viewModel.currentStep == null) {
          setResult(Activity.RESULT_CANCELED)
          finish()
        } else {
          // Flags 0 pop the entries above that step's tag and keep the step itself on screen. The
          // first step has no entry of its own, so for it every entry is popped.
          if (!supportFragmentManager.popBackStackImmediate(
              viewModel.currentStep?.tag, 0)
          ) {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
          }
        }
      }
      // False when the back stack is empty (first step), so the default handling finishes the
      // activity.
      !supportFragmentManager.popBackStackImmediate() -> {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    // Saved state survives configuration changes, so it is cleared only when the flow is left for
    // good.
    if (this.isFinishing) {
      // limpiar los StepState guardados
      viewModel.state.keys().forEach { k ->
        viewModel.state.remove<Any>(k)
      }
    }
  }

  fun clickBack(view: View) {
    onBackPressed()
  }
}
