package com.example.andres.municiudadano.model.Funcionality;

import com.example.andres.municiudadano.App;
import com.example.andres.municiudadano.R;

public class IncidentUtil {
    /**
     * Obtiene el color respectivo al estado del reclamo.
     *
     * @param estado El estado del incidente.
     * @return Devueve el color correspondiente.
     */
    public static int getEstadoColor(Long estado) {
        // A null status is treated as 0, which matches no case and gets the default gray.
        if (estado == null) {
            estado = 0L;
        }
        // intValue() keeps only the low 32 bits, so a status outside the int range maps to an
        // unrelated int before matching.
        switch (estado.intValue()) {
            case 8:
                return App.getsResources().getColor(R.color.estado_cancelado);
            case 5:
                return App.getsResources().getColor(R.color.estado_recibido);
            case 7:
                return App.getsResources().getColor(R.color.estado_cumplido);
            case 6:
                return App.getsResources().getColor(R.color.estado_en_proceso);
            // Statuses 6 and 9 share one color, as do 7 and 10.
            case 9:
                return App.getsResources().getColor(R.color.estado_en_proceso);
            case 10:
                return App.getsResources().getColor(R.color.estado_cumplido);
            case -99:
                // Reclamo todavia no enviado al servidor
                return App.getsResources().getColor(R.color.estado_no_enviado);
            default:
                return App.getsResources().getColor(R.color.gray);
        }
    }
}
