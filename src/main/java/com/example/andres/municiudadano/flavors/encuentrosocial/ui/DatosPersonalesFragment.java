/*
 * Collects the person's name, DNI, phone, birth date, address, whether they travel with family and
 * their companions as one step of the incident wizard run by IncidentesMainActivity. onCreateView
 * first fills the fields from the stored current user, and onStart then overwrites them with any
 * non-null values kept in an activity-scoped DatosPersonalesViewmodel, so values entered earlier
 * win over those defaults. Any edit re-enables the next button. The click runs a full validation
 * and, only if it passes, copies the inputs into the viewmodel, passes its observations to the
 * current ObservacionesStep and asks the activity to advance. The companion list lives in the
 * viewmodel and is observed to rebuild its rows.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SnackbarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.flavors.encuentrosocial.model.Acompanante;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.incidentes.ui.IncidentesMainActivity;
import com.example.incidentes.ui.NewIncidentViewModel;
import com.example.incidentes.ui.step.ObservacionesStep;
import com.example.incidentes.ui.views.FieldValidatorProvider;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.google.android.material.button.MaterialButton;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DatosPersonalesFragment extends Fragment {

    private LinearLayout lyt_acompanantes;

    private DatosPersonalesViewmodel viewmodel;



    private EditText et_nombre;
    private EditText et_apellido;
    private EditText et_dni;
    private EditText et_telefono;
    private EditText et_edad;
    private EditText et_domicilio;
    private ProgressBar progressBar;

    private SegmentedGroup segmentedGroup_viaja_con_familia;

    private MaterialButton btn_next;


    private View rootview;
    private AcompananteAdapter acompananteAdapter;

    private LinearLayout lv_acompanantes;
    private FieldValidatorProvider fieldValidation;
    /**
     * Birth date chosen in the picker or restored from the viewmodel. Validation reads this field,
     * not the text of et_edad.
     */
    private Date fechaNacimiento;
    private ObservacionesStep mObservacionesStep;

    @Override
    public void onStart() {
        super.onStart();
        bindFromViewmodel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_datos_personales, container, false);
        // Scoped to the activity, so any other fragment of the same activity that asks for
        // DatosPersonalesViewmodel gets this same instance and its stored answers.
        viewmodel = new ViewModelProvider(requireActivity(),
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(DatosPersonalesViewmodel.class);

        // The cast assumes the wizard's current step is an ObservacionesStep while this fragment
        // is shown. Any other step type throws ClassCastException here.
        mObservacionesStep = (ObservacionesStep) new ViewModelProvider(requireActivity()).get(NewIncidentViewModel.class).getCurrentStep();
        fieldValidation = new FieldValidatorProvider(getResources());

        progressBar = rootview.findViewById(R.id.SKVloader);
        progressBar.setIndeterminateDrawable(new ThreeBounce());
        progressBar.setVisibility(View.GONE);
        et_nombre = rootview.findViewById(R.id.etNombre);
        et_apellido = rootview.findViewById(R.id.etApellido);
        et_telefono = rootview.findViewById(R.id.etTelefono);
        et_edad = rootview.findViewById(R.id.etEdad);
        et_dni = rootview.findViewById(R.id.etDNI);
        et_domicilio = rootview.findViewById(R.id.etDomicilio);
        segmentedGroup_viaja_con_familia = rootview.findViewById(R.id.segmentedGroup_viaja_con_familia);
        lyt_acompanantes = rootview.findViewById(R.id.lyt_acompanantes);
        lyt_acompanantes.setVisibility(View.GONE);


        lv_acompanantes = rootview.findViewById(R.id.list_acompanantes);
        // The row callback removes the companion through the viewmodel, and the observer below
        // then redraws the list. It returns null as the callback's result.
        acompananteAdapter = new AcompananteAdapter(requireContext(), acompanante -> {
            this.viewmodel.removeAcompanante(acompanante);
            return null;
        });
        // On each list change this re-enables the next button, refreshes the adapter and rebuilds
        // the LinearLayout's children one row at a time. It passes a null convertView, so every
        // row view is created anew.
        this.viewmodel.getAcompantanteList().observe(getViewLifecycleOwner(), new Observer<List<Acompanante>>() {
            @Override
            public void onChanged(List<Acompanante> acompanantes) {
                onInputChange();
                acompananteAdapter.updateData(acompanantes);
                lv_acompanantes.removeAllViews();
                for (int i = 0; i < acompananteAdapter.getCount(); i++) {
                    lv_acompanantes.addView(acompananteAdapter.getView(i, null, lv_acompanantes));
                }
            }
        });
        rootview.findViewById(R.id.btn_add_acompanante).setOnClickListener(v -> {
            // The tag lookup stops a second dialog from opening when the button is tapped again
            // while one is already showing.
            if (getChildFragmentManager().findFragmentByTag("acompanante") == null) {
                AddAcompananteDialogFragment acompananteDialogFragment = new AddAcompananteDialogFragment();
                acompananteDialogFragment.show(getChildFragmentManager(), "acompanante");
            }
        });

        // Each field gets its own watcher, so an edit in any of them re-enables a next button that
        // a failed validation had disabled.
        et_apellido.addTextChangedListener(getTextWatcherEnableBtnAfterChange());
        et_nombre.addTextChangedListener(getTextWatcherEnableBtnAfterChange());
        et_edad.addTextChangedListener(getTextWatcherEnableBtnAfterChange());
        et_dni.addTextChangedListener(getTextWatcherEnableBtnAfterChange());
        et_telefono.addTextChangedListener(getTextWatcherEnableBtnAfterChange());
        et_domicilio.addTextChangedListener(getTextWatcherEnableBtnAfterChange());
        // The companion section is shown only for the "yes" button. Any other checked id hides it.
        segmentedGroup_viaja_con_familia.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_viaja_con_familia_si) {
                lyt_acompanantes.setVisibility(View.VISIBLE);
            } else {
                lyt_acompanantes.setVisibility(View.GONE);
            }
            onInputChange();
        });

        et_edad.setOnClickListener(v -> {


            // Months are zero-based as in Calendar, so 0 is January. The default and latest
            // selectable date is 1 Jan 2019 and the earliest is 1 Jan 1900.
            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                    .context(requireContext())
                    .callback((view, year, monthOfYear, dayOfMonth) -> {

                        // Calendar.getInstance() starts at the current time, so only the date part
                        // is replaced. Picking 5 March 1990 arrives as monthOfYear 2 and is shown
                        // as "5/3/1990".
                        Calendar c = Calendar.getInstance();
                        c.set(year, monthOfYear, dayOfMonth);
                        fechaNacimiento = c.getTime();
                        viewmodel.setFechaNacimiento(fechaNacimiento);
                        et_edad.setText(getReadableDate(fechaNacimiento));
                        et_edad.setError(null);

                    })
                    .spinnerTheme(R.style.NumberPickerStyle)
                    .showDaySpinner(true)
                    .defaultDate(2019, 0, 1)
                    .maxDate(2019, 0, 1)
                    .minDate(1900, 0, 1);

            builder.build().show();
        });


        btn_next = rootview.findViewById(R.id.btn_next);
        // The button is disabled before validating so repeated taps cannot run the step twice. On
        // success it is enabled again after next() returns.
        btn_next.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            KeyboardUtils.hideSoftInput(v);
            btn_next.setEnabled(false);
            if (todosLosCamposSonValidos()) {
                // DNI and phone are parsed as Long only after validation, and that validation has
                // already proved that the phone text parses.
                viewmodel.setDni(Long.parseLong(et_dni.getText().toString()));
                viewmodel.setNombre(et_nombre.getText().toString());
                viewmodel.setApellido(et_apellido.getText().toString());
                viewmodel.setTelefono(Long.parseLong(et_telefono.getText().toString()));
                viewmodel.setFechaNacimiento(fechaNacimiento);
                viewmodel.setDireccion(et_domicilio.getText().toString());
                // Validation requires one of the two buttons to be checked, so one of these
                // branches always sets the value.
                if (segmentedGroup_viaja_con_familia.getCheckedRadioButtonId() == R.id.rb_viaja_con_familia_si) {
                    viewmodel.setViajaConFamilia(true);
                } else if (segmentedGroup_viaja_con_familia.getCheckedRadioButtonId() == R.id.rb_viaja_con_familia_no) {
                    viewmodel.setViajaConFamilia(false);
                }
                mObservacionesStep.setObservaciones(viewmodel.getObservaciones());
                ((IncidentesMainActivity) requireActivity()).next();
                btn_next.setEnabled(true);

            } else {

                ToastUtils.showLong(R.string.step2_complete_todos_los_campos);
                progressBar.setVisibility(View.GONE);
                // The button stays disabled after a failure until onInputChange re-enables it on
                // the next edit, family toggle or list change.
                btn_next.setEnabled(false);
            }
        });

        // This runs in onCreateView, before onStart calls bindFromViewmodel, so any value already
        // in the viewmodel replaces these user defaults. These setText calls also fire the
        // watchers and enable the button.
        User usr = DBGreenDao.getCurrentUser();
        et_nombre.setText(usr.getNombre());
        et_apellido.setText(usr.getApellido());
        et_dni.setText(usr.getDni());
        et_telefono.setText(String.valueOf(usr.getTelefono()));
        return rootview;
    }

    /**
     * Only non-null values are copied, so a field with nothing stored keeps what onCreateView put
     * there. check() fires the group's change listener, which shows or hides the companion section
     * to match the restored answer.
     */
    private void bindFromViewmodel() {
        if (viewmodel.getNombre() != null) {
            et_nombre.setText(viewmodel.getNombre());
        }
        if (viewmodel.getApellido() != null) {
            et_apellido.setText(viewmodel.getApellido());
        }
        if (viewmodel.getTelefono() != null) {
            et_telefono.setText(viewmodel.getTelefono().toString());
        }
        if (viewmodel.getDireccion() != null) {
            et_domicilio.setText(viewmodel.getDireccion().toString());
        }
        if (viewmodel.getFechaNacimiento() != null) {
            fechaNacimiento = viewmodel.getFechaNacimiento();
        }
        if (viewmodel.getViajaConFamilia() != null) {
            segmentedGroup_viaja_con_familia.check(viewmodel.getViajaConFamilia() ? R.id.rb_viaja_con_familia_si : R.id.rb_viaja_con_familia_no);
        }

    }

    /**
     * A new watcher is returned on each call. Only afterTextChanged acts, and it fires for
     * programmatic setText as well as typing.
     */
    private TextWatcher getTextWatcherEnableBtnAfterChange() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChange();
            }
        };
    }

    /**
     * Only enables the button and does not validate. Validation happens just on the click.
     */
    private void onInputChange() {
        btn_next.setEnabled(true);
    }

    /**
     * Every check runs and sets its own error before the single combined return, so one tap marks
     * all invalid fields at once. The date and companion checks also show a snackbar.
     */
    private boolean todosLosCamposSonValidos() {
        boolean dniValido = fieldValidation.getDniValidator().isValid(et_dni.getText().toString());
        if (!dniValido) {
            et_dni.setError(fieldValidation.getDniValidator().getUiErrorMessage());
        }

        // Name, surname and address each need at least 2 characters. A 1-character entry fails.
        boolean apellidoValido = et_apellido.getText().toString().length() > 1;
        if (!apellidoValido) {
            et_apellido.setError(getString(R.string.step2_ingrese_apellido));
        }
        boolean nombreValido = et_nombre.getText().toString().length() > 1;
        if (!nombreValido) {
            et_nombre.setError(getString(R.string.step2_ingrese_nombre));
        }
        boolean direccionValida = et_domicilio.getText().toString().length() > 1;
        if (!direccionValida) {
            et_domicilio.setError(getString(R.string.step2_ingrese_domicilio));
        }
        boolean fechaValida = false;
        if (fechaNacimiento != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(fechaNacimiento);
            // The picker allows years back to 1900, but this rule rejects anything before 1920. A
            // birth year of 1915 can be picked yet fails here.
            fechaValida = cal.get(Calendar.YEAR) >= 1920;

            if (!fechaValida) {
                et_edad.setError(getString(R.string.step2_ingrese_dob));
                showError(getString(R.string.step2_ingrese_dob));
            }
        } else {
            et_edad.setError(getString(R.string.step2_ingrese_dob));
            showError(getString(R.string.step2_ingrese_dob));
        }
        boolean telefonoValido = false;
        try {
            // The phone must parse as a long greater than zero. Empty text or letters throw
            // NumberFormatException, which leaves telefonoValido false and marks the field.
            telefonoValido = Long.parseLong(et_telefono.getText().toString()) > 0;
            if (!telefonoValido) {
                et_telefono.setError(getString(R.string.step2_ingrese_telefono));
            }
        } catch (NumberFormatException e) {
            et_telefono.setError(getString(R.string.step2_ingrese_telefono));
        }

        boolean familiaValido = false;

        // The travel question counts as answered only when one of its two buttons is checked. No
        // selection leaves it invalid.
        switch (segmentedGroup_viaja_con_familia.getCheckedRadioButtonId()) {
            case R.id.rb_viaja_con_familia_si:
            case R.id.rb_viaja_con_familia_no:
                familiaValido = true;
                break;
        }

        boolean acompanantes = true;
        // Answering "yes" requires at least one companion. A null or empty list fails.
        if (segmentedGroup_viaja_con_familia.getCheckedRadioButtonId() == R.id.rb_viaja_con_familia_si) {
            if (this.viewmodel.getAcompantanteList().getValue() == null || this.viewmodel.getAcompantanteList().getValue().isEmpty()) {
                showError(getString(R.string.complete_acompanantes));
                acompanantes = false;
            }
        }


        return apellidoValido && dniValido && nombreValido && direccionValida && fechaValida && familiaValido && acompanantes && telefonoValido;
    }


    private String getReadableDate(Date dateObj) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateObj);
        int year = cal.get(Calendar.YEAR);
        // Day and month are not zero-padded, and the month is shifted from Calendar's 0–11 range,
        // so 2 becomes "3".
        int month = cal.get(Calendar.MONTH) + 1; // 0-11 => 1-12

        return StringUtils.join(cal.get(Calendar.DATE), "/", month, "/", year);
    }

    private void showError(String error) {
        // Shows a long snackbar with white text on the error colour, attached to this fragment's
        // root view.
        SnackbarUtils.with(rootview)
                .setDuration(SnackbarUtils.LENGTH_LONG)
                .setMessageColor(getResources().getColor(android.R.color.white))
                .setBgColor(getResources().getColor(R.color.design_default_color_error))
                .setMessage(error)
                .show();
    }
}
