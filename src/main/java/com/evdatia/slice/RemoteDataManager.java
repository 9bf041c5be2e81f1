/*
 * Checks a Firebase Realtime Database node for cross-promotion entries and, when its version
 * differs from the local one, downloads each entry's file from Firebase Storage into local
 * storage. The database callback fills two parallel lists, promo configs and their download
 * listeners, then sets a volatile state flag. A background thread polls that flag, waits until
 * every download has reported, drops the entries that failed, and reports the survivors and the
 * new version to the CrossPromoConfigure, or reports that none are available. These threads share
 * data only through the volatile state and the volatile flags of each loader.
 */
package com.evdatia.slice;

import android.support.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;

public class RemoteDataManager {
    private final byte NO_DATA = 0;
    private final byte LOADING_PRE_STATE = 1;
    private final byte LOADING_START_STATE = 2;
    private final byte LOADING_ENDED_STATE = 3;
    private final String CROSS_PROMOTION =  "CrossPromotion";
    private final String PLAY_LINK_KEY =  "playLink";
    private final String STORAGE_NAME_KEY =  "storageName";
    private final String CROSSPROMOTION_KEY = "crosspromotion";
    private final String VERSION_KEY = "version";
    /**
     * Replaced by the remote version when the two differ, and that new value is the one passed to
     * onCrosspromotionAvailable.
     */
    private int m_nLocalVersion =-1;

    private final CrossPromoConfigure m_crossPromoCfg;
    FirebaseStorage  m_storage;

    StorageReference m_crossPromotionStorage;

    private ArrayList<CrossPromoConfigure.CrossPromoConfig> m_availableCrossPromo;
    private ArrayList<DownloadFileLoader> m_downloader;
    /**
     * Written by the database callback and the wait thread and polled by the wait thread, so it is
     * volatile; the flow is PRE to START to ENDED, or PRE straight to ENDED.
     */
    private volatile byte m_nState;
    public  RemoteDataManager(final CrossPromoConfigure cfg, int localVer){
        m_nLocalVersion = localVer;
        m_crossPromoCfg = cfg;
        m_storage = FirebaseStorage.getInstance();
        m_crossPromotionStorage = m_storage.getReference(CROSS_PROMOTION) ;
        m_availableCrossPromo = new ArrayList<>();
        m_downloader = new ArrayList<>();
        m_nState = LOADING_PRE_STATE;
        FirebaseDatabase.getInstance().getReference(CROSSPROMOTION_KEY).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Gdx.app.log("checkCrossPromotion", dataSnapshot.toString() );
                Gdx.app.log(VERSION_KEY,dataSnapshot.child(VERSION_KEY).getValue().toString());
                int nCurrentVersion = dataSnapshot.child(VERSION_KEY).getValue(Integer.class);
                // An equal version skips all downloads and sets ENDED, so the wait thread reports
                // that cross-promotion is not available.
                if(nCurrentVersion != m_nLocalVersion) {
                    m_nLocalVersion = nCurrentVersion;
                    for (DataSnapshot cpC : dataSnapshot.getChildren()) {
                        if (!cpC.getKey().equals(VERSION_KEY)) {
                            CrossPromoConfigure.CrossPromoConfig newPromo = new CrossPromoConfigure.CrossPromoConfig();
                            newPromo.m_gameUrl = cpC.child(PLAY_LINK_KEY).getValue().toString();
                            newPromo.m_fileName = cpC.child(STORAGE_NAME_KEY).getValue().toString();

                            m_availableCrossPromo.add(newPromo);
                            // Both lists grow in step, so entry i and the loader built with index
                            // i always refer to the same promo.
                            byte idx = (byte) (m_availableCrossPromo.size() - 1);

                            m_downloader.add(new DownloadFileLoader(idx));
                            m_crossPromotionStorage.child(newPromo.m_fileName).getFile(Gdx.files.local(newPromo.m_fileName).file()).addOnSuccessListener(m_downloader.get(idx)).addOnFailureListener(m_downloader.get(idx));
                        }
                    }

                    // START is set only after every download has been started, so the wait thread
                    // reads the full list size once it sees the state leave PRE.
                    m_nState = LOADING_START_STATE;
                }else{
                    m_nState = LOADING_ENDED_STATE;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is treated the same as having no new data.
                m_nState = LOADING_ENDED_STATE;
            }
        });

        startWaitThread();
    }

    public void startWaitThread(){
        Thread loadCP = new Thread() {
            public void run() {

                while (m_nState == LOADING_PRE_STATE){
                    try{Thread.sleep(200);}catch (Exception e){Gdx.app.log("REMOTE_DATA","SLEEP ERROR1" + e);};
                }

                if(m_nState == LOADING_ENDED_STATE){
                    m_crossPromoCfg.onCrosspromotionNotAvailable();
                }
                else{
                    // n is read once, after the state has left PRE; when there are no promo
                    // children, n is 0 and the wait loop ends after its first one-second sleep.
                    int n = m_availableCrossPromo.size();
                    boolean  ended = false;
                    // Every second, the loaders are scanned in order, stopping at the first one
                    // that is not ready; the loop ends only when all n loaders are ready.
                    while (!ended){
                        try{Thread.sleep(1000);}catch (Exception e){Gdx.app.log("REMOTE_DATA","SLEEP ERROR2");};
                        ended = true;
                        for(int i =0; i < n  ;++i){
                            if(!m_downloader.get(i).m_bReady){
                                ended = false;
                                break;
                            }
                        }
                    }

                    // Removing from the end leaves the lower indices unshifted, so entry i still
                    // matches loader i. With three entries where 0 and 2 failed, removing 2 and
                    // then 0 leaves only the original entry 1.
                    for(int i = n-1 ;i >= 0  ;--i){
                        if(!m_downloader.get(i).m_bSuccess){
                            m_availableCrossPromo.remove(i);
                        }
                    }

                    m_nState = LOADING_ENDED_STATE;
                    if(m_availableCrossPromo.size()>0){
                        m_crossPromoCfg.onCrosspromotionAvailable(m_availableCrossPromo,m_nLocalVersion);
                    }
                    else{
                        m_crossPromoCfg.onCrosspromotionNotAvailable();
                    }
                    m_availableCrossPromo = null;
                }
            }
        };

        loadCP.start();
    }

    /**
     * Listens to one file download and records, through two volatile flags, when it is done and
     * whether it succeeded.
     */
    public class DownloadFileLoader implements OnSuccessListener<FileDownloadTask.TaskSnapshot>, OnFailureListener {
        public byte m_idxInArray;
        public volatile boolean m_bReady;
        public volatile boolean m_bSuccess;

        public DownloadFileLoader(byte idx){
            m_idxInArray=idx;
            m_bReady=false;
            m_bSuccess=false;
        }
        @Override
        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
            Gdx.app.log("RemoteData succ ","Idx "+ m_idxInArray +" crosspromo: "+ m_availableCrossPromo.size());
            // Success requires both the download and the entry's onLoadTexture() to succeed.
            // m_bReady is written after m_bSuccess, so the wait thread that sees ready also sees
            // the final success value.
            m_bSuccess = m_availableCrossPromo.get(m_idxInArray).onLoadTexture();
            m_bReady = true;
        }

        @Override
        public void onFailure(@NonNull Exception e) {
            Gdx.app.log("FAail to download ",e.toString());
            m_bSuccess = false;
            m_bReady = true;
        }
    }
}
