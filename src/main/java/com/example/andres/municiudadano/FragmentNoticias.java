/*
 * Shows news cards in two stages: cached news from the local GreenDao database right away, then a
 * refresh from the server's RSS feed. CargarNoticiasTask downloads the feed in the background and
 * parses it into News rows. When the feed gives at least one item, it replaces the stored news. On
 * the main thread it then rereads the database and either updates the existing adapter or shows
 * the "no news" layout. A static list is shared between the fragment and the task, and loadList
 * must fill it before the task starts.
 */
package com.example.andres.municiudadano;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;

import com.example.andres.municiudadano.adapters.CardNoticiasAdapter;
import com.example.andres.municiudadano.model.News;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.andres.municiudadano.utils.rssParser.RssParser;
import com.example.core.data.ServerSettings;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class FragmentNoticias extends Fragment {

    /**
     * Static and shared with CargarNoticiasTask; onPreExecute reads it, so it must be assigned
     * before the task is executed.
     */
    private static List<News> noticias;
    private static String BUNDLE_SHOW_BACK_BUTTON = "asdfsad";

    public FragmentNoticias() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_noticias, container, false);
    }

    /**
     * Stores the flag in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static FragmentNoticias getInstance(boolean showBackButton) {
        FragmentNoticias fragment =  new FragmentNoticias();
        fragment.setArguments(
                BundleKt.bundleOf(
                        new Pair<>(BUNDLE_SHOW_BACK_BUTTON, showBackButton)
                )
        );
        return fragment;
    }

    private void showBackButton(){
        if(getView() != null) getView().findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
    }
    private void hideBackButton(){
        if(getView() != null) getView().findViewById(R.id.btn_back).setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadList runs first: it sets the static list that onPreExecute checks, and it installs
        // the adapter that onPostExecute casts and updates.
        loadList();
        new CargarNoticiasTask(this).execute();
        // The back button finishes the whole host activity; it is not a fragment pop.
        requireView().findViewById(R.id.btn_back).setOnClickListener(v -> requireActivity().finish());
        if(getArguments() != null && getArguments().getBoolean(BUNDLE_SHOW_BACK_BUTTON)) showBackButton();
        else hideBackButton();
    }

    private void loadList() {
        noticias = DBGreenDao.getAllNews();
        AnimatedRecyclerView recyclerView = requireView().findViewById(R.id.recyclerView);
        CardNoticiasAdapter adapter = new CardNoticiasAdapter(noticias);
        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();
    }

    private static class CargarNoticiasTask extends AsyncTask<Void, Void, Boolean>{

        /**
         * A weak reference lets a finished or removed fragment be collected while the download is
         * still running.
         */
        private WeakReference<FragmentNoticias> fragmentReference;

        CargarNoticiasTask(FragmentNoticias fragment){
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String rss;
            // Try-with-resources closes the Response. A failed HTTP status and an IOException both
            // leave rss empty.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(ServerSettings.getServerUrl() + "rss").build()).execute()) {
                rss = response.isSuccessful() ? response.body().string() : "";
            } catch (IOException e) {
                Timber.w(e, "No se pudo leer el feed de noticias");
                rss = "";
            }
            List<News> noticiasLocales;
            // An empty feed is not parsed; it turns into an empty list.
            if (StringUtils.isEmpty(rss)) {
                noticiasLocales = new ArrayList<>();
            } else {
                noticiasLocales = new RssParser().parseForGreendao(rss);
            }

            // Stored news is deleted only when new items arrived, so a failed or empty fetch keeps
            // the cached news on screen.
            if (!noticiasLocales.isEmpty()) {
                DBGreenDao.deleteAllNews();
            }
            for (News n : noticiasLocales) {
                DBGreenDao.registerNews(n);
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the download; the spinner appears only when there was
            // no cached news to show.
            if (noticias.isEmpty()) showDialogCargandoNoticias();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Stops if the fragment was collected or its view was destroyed while the download
            // ran.
            if(fragmentReference.get() == null) return;
            View rootview = fragmentReference.get().getView();
            if(rootview == null) return;
            // Rereads the database instead of using the parsed list, so the screen shows whatever
            // is stored, old or new.
            noticias = DBGreenDao.getAllNews();
            rootview.findViewById(R.id.SKVloader).setVisibility(View.GONE);
            if (!noticias.isEmpty()) {
                rootview.findViewById(R.id.lytSinNoticias).setVisibility(View.GONE);
                AnimatedRecyclerView recyclerView = rootview.findViewById(R.id.recyclerView);
                // The cast relies on loadList having set a CardNoticiasAdapter on this
                // RecyclerView.
                CardNoticiasAdapter adapter = (CardNoticiasAdapter) recyclerView.getAdapter();
                adapter.updateItems(noticias);
            } else {
                rootview.findViewById(R.id.lytSinNoticias).setVisibility(View.VISIBLE);
            }
        }

        private void showDialogCargandoNoticias() {
            View rootview = fragmentReference.get().getView();
            if(rootview == null) return;
            ProgressBar SKVloader = rootview.findViewById(R.id.SKVloader);
            SKVloader.setVisibility(View.VISIBLE);
            SKVloader.setIndeterminateDrawable(new ThreeBounce());
        }
    }
}
