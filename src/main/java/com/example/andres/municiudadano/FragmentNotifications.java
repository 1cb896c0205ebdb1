/*
 * Shows the user's notifications and refreshes them through a shared view model. A use case emits
 * the list of notifications ordered by date. Each list toggles the empty-state text, is stored in
 * the static notificationsLocal and is passed to the view model's update. The view model's LOADING
 * and END states then drive the swipe-refresh spinner and push the stored list into the adapter.
 * Tapping an item resolves its Intent, marks it as read and then starts the activity. All
 * subscriptions go into one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.example.andres.municiudadano;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.andres.municiudadano.adapters.NotificationAdapter;
import com.example.andres.municiudadano.model.Funcionality.UserUtil;
import com.example.andres.municiudadano.viewmodel.UpdateNotificationViewModel;
import com.example.notification.domain.model.Notification;
import com.example.notification.domain.usecase.GetAllNotificationsOrderedByDateUsecase;
import com.example.notification.domain.usecase.GetNotificationIntentUsecase;
import com.example.notification.domain.usecase.MarkNotificationAsReadUsecase;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import kotlin.Lazy;

import org.koin.androidx.viewmodel.compat.ViewModelCompat;
import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class FragmentNotifications extends Fragment {

    /**
     * Kept because toggleNoNotifText, initList and the refresh setup look up their views from it,
     * not from the view passed to onViewCreated.
     */
    private View mRootview;
    private NotificationAdapter mNotificationAdapter;
    private SwipeRefreshLayout pullDownToRefresh;
    /**
     * Static, so it outlives any single fragment instance; it holds the last emitted list that
     * refresh and the END state reuse.
     */
    private static List<Notification> notificationsLocal;
    /**
     * Koin resolves each use case lazily, on the first getValue() call.
     */
    private Lazy<GetAllNotificationsOrderedByDateUsecase> mGetAllNotificationsUsecase = KoinJavaComponent.inject(GetAllNotificationsOrderedByDateUsecase.class);
    private Lazy<MarkNotificationAsReadUsecase> mMarkNotificationAsReadUsecase = KoinJavaComponent.inject(MarkNotificationAsReadUsecase.class);
    private Lazy<GetNotificationIntentUsecase> mShowNotificationUsecase = KoinJavaComponent.inject(GetNotificationIntentUsecase.class);
    /**
     * The view model is scoped to this fragment through Koin.
     */
    private final Lazy<UpdateNotificationViewModel> viewModelLazy = ViewModelCompat.viewModel(this, UpdateNotificationViewModel.class);

    /**
     * clear() in onDestroyView disposes the subscriptions but leaves the container usable, so a
     * recreated view can add new ones.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    RecyclerView recyclerView;


    public FragmentNotifications() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootview = inflater.inflate(R.layout.fragment_notifications, container, false);
        mRootview.findViewById(R.id.btn_notification_settings).setOnClickListener(view -> toNotificationSettings());
        // initList needs mRootview, so it can only run after the inflate above.
        initList();
        return mRootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
        mGetAllNotificationsUsecase
                .getValue()
                .call()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Notification>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<Notification> notifications) {
                        // An empty list shows the explanatory text and hides the RecyclerView.
                        toggleNoNotifText(notifications.size() == 0);
                        FragmentNotifications.notificationsLocal = notifications;
                        // The adapter is not updated here; it is updated when the view model later
                        // reports END.
                        viewModelLazy.getValue().actualizar(notifications);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        this.pullDownToRefresh = mRootview.findViewById(R.id.swipeRefreshLayout);
        // A pull to refresh reruns the update with the last list the stream emitted.
        pullDownToRefresh.setOnRefreshListener(() -> viewModelLazy.getValue().actualizar(notificationsLocal));

        // Observing with the view's lifecycle owner removes this observer when the view is
        // destroyed.
        viewModelLazy.getValue().getState().observe(getViewLifecycleOwner(), (state -> {
            if(state == UpdateNotificationViewModel.UpdateNotificationViewModelState.LOADING) pullDownToRefresh.setRefreshing(true);
            if(state == UpdateNotificationViewModel.UpdateNotificationViewModelState.END){
                Timber.d("Actualizando recycler");
                // The adapter receives the stored static list; the state carries no data.
                mNotificationAdapter.updateItems(notificationsLocal);
                pullDownToRefresh.setRefreshing(false);
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeDisposable.clear();
        mRootview = null;
        recyclerView = null;
        mNotificationAdapter = null;
        // Clearing the static list stops it from holding notifications after the view is gone.
        notificationsLocal = null;
        pullDownToRefresh = null;
    }

    private void toggleNoNotifText(boolean isVisible){
        TextView noNotifTextView = mRootview.findViewById(R.id.tv_no_notifications);
        // The empty-state wording depends on whether a user is logged in.
        boolean isLoggedIn = (UserUtil.getInstance(App.getSharedPreferences()).isLoggedIn());
        noNotifTextView.setText(App
                .getsResources()
                .getString(isLoggedIn ? R.string.logued_in_no_notifications : R.string.not_loggued_in_no_notif));
        noNotifTextView.setVisibility(isVisible?View.VISIBLE:View.GONE);
        mRootview.findViewById(R.id.recyclerView).setVisibility(isVisible?View.GONE:View.VISIBLE);
    }

    private void initList(){
        recyclerView = mRootview.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mNotificationAdapter = new NotificationAdapter(mNotification -> {
            if(mNotification == null){
                return;
            }
            mShowNotificationUsecase.getValue().call(mNotification)
                    .flatMap(intent -> mMarkNotificationAsReadUsecase.getValue().call(mNotification).andThen(Single.just(intent)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Intent>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onSuccess(Intent intent) {
                            startActivity(intent);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e);
                        }
                    });
        });
        recyclerView.setAdapter(mNotificationAdapter);
    }

    private void toNotificationSettings() {
        startActivity(new Intent(getContext(), NotificationSettingsActivity.class));
    }
}
