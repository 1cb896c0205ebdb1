package com.example.incidentes.data

import com.alvavik.domain.model.Ciudadano
import com.alvavik.domain.usecase.LoginCiudadanoUsecase
import com.example.incidentes.data.source.incidents.IncidentsRemoteDataSource
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import testsupport.StubServerRule

@RunWith(RobolectricTestRunner::class)
class EmptyIncidentListTest {
    @get:Rule
    val rule = StubServerRule()

    @Test
    fun aCitizenWithNoIncidentsOnTheServerGetsAnEmptyListNotAnError() {
        get(LoginCiudadanoUsecase::class.java).call(Ciudadano.Email("carlos@mail.example"), "Comercio2020!").blockingGet()
        val incidents = get(IncidentsRemoteDataSource::class.java).getAllIncidentesByCiudadanoId(2).toList().blockingGet()
        assertEquals(0, incidents.size)
    }
}
