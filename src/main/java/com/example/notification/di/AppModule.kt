/*
 * Wires the notification module into Koin. A single DaoSession over the notifications-db database
 * is made on first request and then shared. The DAO wrappers, the converters and the local data
 * source are factories: they are built anew on every request, and each wraps that shared session's
 * DAOs. The repository, the type and action registries and the raw converter are singles, so every
 * caller sees the same instance. Each use case is a factory given one collaborator resolved by
 * type.
 */
package com.example.notification.di

import com.example.notification.DbOpenHelper
import com.example.notification.data.NotificationFromRawConverter
import com.example.notification.data.NotificationFromRawConverterImpl
import com.example.notification.data.converter.NotificationDataEntityConverter
import com.example.notification.data.converter.NotificationDataEntityConverterImpl
import com.example.notification.data.converter.NotificationEntityConverter
import com.example.notification.data.converter.NotificationEntityConverterImpl
import com.example.notification.data.converter.NotificationModelConverter
import com.example.notification.data.converter.NotificationModelConverterImpl
import com.example.notification.data.entities.DaoMaster
import com.example.notification.data.entities.DaoSession
import com.example.notification.data.repository.NotificationActionRepositoryImpl
import com.example.notification.data.repository.NotificationRepositoryImpl
import com.example.notification.data.repository.NotificationTypeRepositoryImpl
import com.example.notification.data.source.NotificationLocalDataSourceImpl
import com.example.notification.data.source.local.NotificationDataEntityDao
import com.example.notification.data.source.local.NotificationDataEntityDaoImpl
import com.example.notification.data.source.local.NotificationEntityDao
import com.example.notification.data.source.local.NotificationEntityDaoImpl
import com.example.notification.data.source.local.NotificationLocalDataSource
import com.example.notification.domain.repository.NotificationActionRepository
import com.example.notification.domain.repository.NotificationRepository
import com.example.notification.domain.repository.NotificationTypeRepository
import com.example.notification.domain.usecase.GetAllNotificationsOrderedByDateUsecase
import com.example.notification.domain.usecase.GetAllNotificationsOrderedByDateUsecaseImpl
import com.example.notification.domain.usecase.GetLastUnreadNotificationUsecase
import com.example.notification.domain.usecase.GetLastUnreadNotificationUsecaseImpl
import com.example.notification.domain.usecase.GetNotificationIntentUsecase
import com.example.notification.domain.usecase.GetNotificationIntentUsecaseImpl
import com.example.notification.domain.usecase.GetUnreadNotificationCountUsecase
import com.example.notification.domain.usecase.GetUnreadNotificationCountUsecaseImpl
import com.example.notification.domain.usecase.MarkNotificationAsReadUsecase
import com.example.notification.domain.usecase.MarkNotificationAsReadUsecaseImpl
import com.example.notification.domain.usecase.UpdateUnloadedNotificationUsecase
import com.example.notification.domain.usecase.UpdateUnloadedNotificationUsecaseImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The notification module's own definitions, loaded by NotificationApp.init(). The registries and
 * the repository hold state, so they are singles.
 */
class AppModule {
    val module = module {
        // Koin singles are created lazily, so the database file is opened, and created or upgraded
        // by its helper, only when something first asks for the session.
        single<DaoSession> { DaoMaster(DbOpenHelper(androidContext(), "notifications-db").writableDb).newSession() }
        // Each wrapper is new, but the DAO inside it comes from the one shared session, so all
        // wrappers share its identity cache.
        factory<NotificationEntityDao> { NotificationEntityDaoImpl(get<DaoSession>().notificationEntityDao) }
        factory<NotificationDataEntityDao> { NotificationDataEntityDaoImpl(get<DaoSession>().notificationDataEntityDao) }
        factory<NotificationEntityConverter> { NotificationEntityConverterImpl() }
        factory<NotificationDataEntityConverter> { NotificationDataEntityConverterImpl() }
        factory<NotificationModelConverter> { NotificationModelConverterImpl() }
        // Each get() is resolved by the type of the matching constructor parameter, so every type
        // the constructor needs must have a definition in a loaded module.
        factory<NotificationLocalDataSource> { NotificationLocalDataSourceImpl(get(), get(), get(), get(), get()) }

        single<NotificationRepository> { NotificationRepositoryImpl(get(), get()) }
        // Types registered at start-up go into this instance's in-memory set, so they are kept
        // only while this single lives.
        single<NotificationTypeRepository> { NotificationTypeRepositoryImpl() }
        // Converters registered per type are kept in this one instance for every later lookup.
        single<NotificationFromRawConverter> { NotificationFromRawConverterImpl() }
        single<NotificationActionRepository> { NotificationActionRepositoryImpl() }

        // Each use case is built anew on every request, around one dependency that Koin resolves
        // by the constructor's parameter type.
        factory<GetAllNotificationsOrderedByDateUsecase> { GetAllNotificationsOrderedByDateUsecaseImpl(get()) }
        factory<GetLastUnreadNotificationUsecase> { GetLastUnreadNotificationUsecaseImpl(get()) }
        factory<GetNotificationIntentUsecase> { GetNotificationIntentUsecaseImpl(get()) }
        factory<GetUnreadNotificationCountUsecase> { GetUnreadNotificationCountUsecaseImpl(get()) }
        factory<MarkNotificationAsReadUsecase> { MarkNotificationAsReadUsecaseImpl(get()) }
        factory<UpdateUnloadedNotificationUsecase> { UpdateUnloadedNotificationUsecaseImpl(get()) }
    }
}
