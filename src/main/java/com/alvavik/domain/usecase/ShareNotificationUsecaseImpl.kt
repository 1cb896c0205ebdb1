package com.alvavik.domain.usecase

import arrow.core.Either
import arrow.core.left
import arrow.core.right
import com.example.core.data.ServerSettings
import io.reactivex.Single

class ShareNotificationUsecaseImpl : ShareNotificationUsecase {

    /**
     * The news item's address on the municipal server; an item without a server id has none.
     */
    override fun call(id: Long, title: String, text: String): Single<Either<Unit, String>> =
        Single.fromCallable { if (id > 0) "${ServerSettings.apiUrl}noticias/$id".right() else Unit.left() }
}
