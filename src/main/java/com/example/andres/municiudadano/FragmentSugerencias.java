/*
 * Lists the signed-in user's suggestions, or offers a login prompt to users who are not signed in.
 * Each onResume fetches the suggestions on the io scheduler and delivers them on the main thread,
 * where the adapter is updated. toggleListOrSuggestion then decides which of the list, the empty
 * text, the login layout and the add button are visible. A flag on RegisterSuggestionActivity's
 * companion produces one success snackbar on the next resume.
 */
package com.example.andres.municiudadano;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SnackbarUtils;
import com.example.andres.municiudadano.adapters.SuggestionAdapter;
import com.example.andres.municiudadano.conectividad.suggestion.SuggestionService;
import com.example.andres.municiudadano.model.Funcionality.UserUtil;
import com.example.andres.municiudadano.model.Suggestion;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.andres.municiudadano.ui.login.ActivityLoginSource;
import com.example.core.errors.UiException;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class FragmentSugerencias extends Fragment {

    private FloatingActionButton fbtnAdd;
    private RecyclerView recyclerView;
    private TextView tvNoSuggestions;
    private LinearLayout lytNotLoggedIn;
    private View progressBar;
    private SharedPreferences sharedPreferences;
    private View rootView;

    /**
     * Created along with the fragment, so it outlives view recreation and is attached again in
     * initList.
     */
    private final SuggestionAdapter mSuggestionAdapter = new SuggestionAdapter();

    /**
     * The latest fetch only. onSubscribe replaces it and onDestroyView disposes it.
     */
    private Disposable suggestionDisposable;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() == null)
            return;

        // The field stays null if the fragment has no activity yet.
        sharedPreferences = getActivity().getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that onResume can anchor the success snackbar on it.
        rootView = inflater.inflate(R.layout.fragment_sugerencias, container, false);
        initViews(rootView);
        initList();
        return rootView;
    }

    private void initViews(View v){
        fbtnAdd = v.findViewById(R.id.fbtnAdd);
        recyclerView = v.findViewById(R.id.recyclerView);
        tvNoSuggestions = v.findViewById(R.id.tv_no_suggestion);
        lytNotLoggedIn = v.findViewById(R.id.lyt_not_logged_in);
        progressBar = v.findViewById(R.id.SKVloader);

        // Opens registration. Success is reported back through the companion flag, which onResume
        // checks.
        fbtnAdd.setOnClickListener(view -> {
            Intent register = new Intent(getActivity(), RegisterSuggestionActivity.class);
            startActivity(register);
        });

        v.findViewById(R.id.btn_login).setOnClickListener(view -> toLogin());
    }

    private void toLogin(){
        if(getActivity() == null)
            return;

        Intent intent = new Intent(requireContext(), ActivityLoginSource.class);
        startActivity(intent);
    }

    private void initList(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mSuggestionAdapter);
    }

    /**
     * With a login and an empty list, the add button and the empty text show. Without a login and
     * with an empty list, only the login layout shows. Without a login and with items, only the
     * list shows.
     */
    private void toggleListOrSuggestion(boolean isListEmpty){
        recyclerView.setVisibility(isListEmpty? View.GONE: View.VISIBLE);
        if(UserUtil.getInstance(sharedPreferences).isLoggedIn()){
            fbtnAdd.setVisibility(View.VISIBLE);
            lytNotLoggedIn.setVisibility(View.GONE);
            tvNoSuggestions.setVisibility(isListEmpty? View.VISIBLE: View.GONE);
        }
        else {
            fbtnAdd.setVisibility(View.GONE);
            tvNoSuggestions.setVisibility(View.GONE);
            lytNotLoggedIn.setVisibility(isListEmpty? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        User user = DBGreenDao.getCurrentUser();

        // With no stored user, nothing is fetched and the state is drawn as an empty list, so the
        // login layout appears.
        if(user == null){
            toggleListOrSuggestion(true);
        }
        else {
            new SuggestionService(user).getSuggestions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<Suggestion>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Disposing the previous fetch keeps only one request alive when
                            // resumes come in quick succession.
                            if(suggestionDisposable != null)
                                suggestionDisposable.dispose();

                            suggestionDisposable = d;

                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(List<Suggestion> suggestions) {
                            progressBar.setVisibility(View.GONE);
                            mSuggestionAdapter.update(suggestions);
                            toggleListOrSuggestion(suggestions.isEmpty());
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressBar.setVisibility(View.GONE);

                            // A UiException carries a message meant for the user and is logged at
                            // info level. Any other error shows generic text and is logged as an
                            // error.
                            if(e instanceof UiException){
                                SnackbarUtils.with(requireView())
                                        .setMessage(((UiException) e).getUiMessage())
                                        .showError();
                                Timber.i(e);
                            }
                            else {
                                SnackbarUtils.with(requireView())
                                        .setMessage(getString(R.string.error_inesperado))
                                        .show();
                                Timber.e(e);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Also hides the loader when the stream completes without emitting a
                            // list.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        // The flag is read and then reset, so the success message appears only once for each
        // registration.
        if (RegisterSuggestionActivity.Companion.getSugerencia_registrada()) {
            RegisterSuggestionActivity.Companion.setSugerencia_registrada(false);
            SnackbarUtils
                    .with(rootView)
                    .setMessage(getString(R.string.mje_ok_registro_sugerencia))
                    .showSuccess();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(suggestionDisposable != null)
            suggestionDisposable.dispose();
    }
}
