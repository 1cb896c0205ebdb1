package com.alvavik.domain.usecase

import arrow.core.Either
import io.reactivex.Single

interface ShareNotificationUsecase {
    /**
     * The Right value is the link to the news item that is shared.
     */
    fun call(id: Long, title: String, text: String): Single<Either<Unit, String>>
}
