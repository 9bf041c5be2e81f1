/*
 * Records, under users/<token> in the Firebase Realtime Database, whether a saved game exists, a
 * false "checked" flag, the whole-hour time zone and the language. The token comes from
 * FirebaseInstanceId. The database handle and the token are cached in fields and fetched only
 * while still null.
 */
package com.evdatia.slice;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Locale;
import java.util.TimeZone;

public class UpdateDatabaseThread implements Runnable {

    /**
     * Milliseconds per hour, used to turn the raw time-zone offset into hours.
     */
    private static final long MILISECONDS_TO_HOURS = (3600 * 1000);

    private boolean m_bHasSavedGame;
    private String m_notificationToken;
    private FirebaseDatabase m_database;

    /**
     * Calls run() directly on the caller's thread. The synchronized method keeps two updates from
     * interleaving the flag and the writes.
     */
    public synchronized void onUpdate(boolean bHasSavedGame)
    {
        m_bHasSavedGame = bHasSavedGame;
        run();
    }

    @Override
    public void run() {
        // At most 10 polls, 60 ms apart, so about 600 ms of sleep at most. After that, nothing is
        // written.
        final int c_nMaxTokenAttempts = 10;
        final long c_nKeyMilis = 60;

        if (m_database == null) {
            m_database = FirebaseDatabase.getInstance();
        }

        if (m_notificationToken == null) {
            int i = 0;
            // an interrupted wait does not count as an attempt
            while (i < c_nMaxTokenAttempts) {
                m_notificationToken = FirebaseInstanceId.getInstance().getToken();
                if (m_notificationToken != null) {
                    break;
                }
                try {
                    Thread.sleep(c_nKeyMilis);
                    i++;
                }catch(Exception e)
                {
                }
            }
        }

        if (m_notificationToken != null) {
            DatabaseReference myRef = m_database.getReference();
            myRef.child("users").child(m_notificationToken).child("gameSaved").setValue((m_bHasSavedGame ? "yes" : "no"));
            myRef.child("users").child(m_notificationToken).child("checked").setValue(false);
            // Integer division truncates toward zero: +5:30 (19,800,000 ms) gives 5 and -3:30
            // gives -3. The raw offset leaves out daylight saving.
            int time = (int)(TimeZone.getDefault().getRawOffset() / MILISECONDS_TO_HOURS);
            myRef.child("users").child(m_notificationToken).child("timeZone").setValue(time);
            // A three-letter ISO 639-2 code, such as "eng".
            String locale = Locale.getDefault().getISO3Language();
            myRef.child("users").child(m_notificationToken).child("locale").setValue(locale);
        }
    }
}
