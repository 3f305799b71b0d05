/*
 * Shows a screen that posts a local notification with the typed message and displays the device's
 * Firebase Cloud Messaging token. onCreate registers the notification channel first. onCreateView
 * wires the button and starts an asynchronous token request; its listener later writes the token,
 * or an error text, into both MiToken and the token field. Each button press subscribes to a
 * topic, registers the channel again and posts the message under CHANNEL_ID.
 */
package com.rallerel.mobile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class fragment_notificacion extends Fragment {

    private EditText etMessage, etTitle,etToken;
    private Button btnSendNotification;
    /**
     * Stays empty until the token task completes; after that it holds either the token or the
     * error text shown in etToken.
     */
    public String MiToken="";

    /**
     * The channel and every notification built here share this ID, so the channel must be
     * registered before notify is called for the notification to appear on Android O and later.
     */
    private static final String CHANNEL_ID = "mi_canal_notificacion";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crear canal de notificación
        createNotificationChannel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notificacion, container, false);

        etMessage = rootView.findViewById(R.id.etMessage);
        btnSendNotification = rootView.findViewById(R.id.btnSendNotification);
        etToken=rootView.findViewById(R.id.etToken);

        btnSendNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time, so the notification carries whatever the field
                // holds at that moment.
                enviarNotificacion(etMessage.getText().toString());
            }
        });

        // Obtener el token del dispositivo y mostrarlo
        obtenerTokenYEnviarNotificacion(etMessage.getText().toString());

        return rootView;
    }


    /**
     * getToken returns at once and the listener runs when the task finishes, so etToken and
     * MiToken are filled only after onCreateView has returned.
     */
    private void obtenerTokenYEnviarNotificacion(String contenido) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {
                            // Obtiene el token de FCM del dispositivo
                            String token = task.getResult();

                            MiToken=token;

                            //Mostrar el token
                            etToken.setText(MiToken);

                            Log.e("mitoken",token);
                        } else {
                            // Error al obtener el token
                            Log.e("Error","Error al obtener el token: " + task.getException().getMessage());
                            MiToken="Error al obtener el token: " + task.getException().getMessage();

                            //Mostrar el token
                            etToken.setText(MiToken);


                        }
                    }
                });
    }

    /**
     * The subscription task is not awaited, so the local notification is posted at once whatever
     * the subscription outcome.
     */
    private void enviarNotificacion(String mensaje) {
        // Realizar la suscripción al tópico de FCM
        FirebaseMessaging.getInstance().subscribeToTopic("todos_los_dispositivos");

        // Crear canal de notificación
        createNotificationChannel();

        // On Android O and later the channel's high importance decides how this alerts, and the
        // builder priority matters only on older versions. Posting always with ID 1 means a second
        // press replaces the first notification instead of adding another.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(requireContext(), CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification) // Asegúrate de tener el ícono en la carpeta drawable
                .setContentTitle("Título de la notificación")  // Puedes personalizar el título
                .setContentText(mensaje)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // Crear una instancia del NotificationManager
        NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Mostrar la notificación
        notificationManager.notify(1, builder.build());
    }

    /**
     * Called from onCreate and again before each send. Registering a channel whose ID already
     * exists does not add a second channel; it only updates its name and description.
     */
    private void createNotificationChannel() {
        // Crear canal de notificación (solo válido para Android O y superiores)
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Mi Canal",
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("Descripción del canal");
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.enableVibration(true);

        // Registrar el canal con el NotificationManager
        NotificationManager notificationManager = requireContext().getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }





}
