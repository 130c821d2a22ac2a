/* Stand-in of Google Play Games v2 (not served): sign-in is a plain stand-in; saved games are a small working replacement. */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps each saved game's bytes and description by name, as the saved-games service would. */
public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";

    /**
     * Saved games live only in this process's memory, unlike the service, which keeps them per
     * player account.
     */
    private static final Map<String, Snapshot> store = new ConcurrentHashMap<>();
    private final Activity activity;

    SnapshotsClient(Activity activity) {
        this.activity = activity;
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    private static <T> Task<T> notFound(String name) {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Snapshot not found: " + name)));
    }

    /**
     * The conflict policy is ignored and no conflict is ever reported, so getData is never null
     * here, unlike the service.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        Snapshot saved = createIfNotFound
                ? store.computeIfAbsent(name, n -> new Snapshot(new SnapshotMetadata(n, ""), new byte[0]))
                : store.get(name);
        if (saved == null) {
            return notFound(name);
        }
        return Tasks.forResult(new DataOrConflict<>(saved.copy()));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        // A change with no description sets it to null, where the service keeps the old
        // description.
        SnapshotMetadata metadata = new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), change.getDescription());
        store.put(metadata.getUniqueName(), new Snapshot(metadata, snapshot.getSnapshotContents().bytes()));
        return Tasks.forResult(metadata);
    }

    /** Open hands out a copy, so nothing stays held: discarding leaves the saved game as it was. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        return store.remove(metadata.getUniqueName()) == null
                ? notFound(metadata.getUniqueName()) : Tasks.forResult(metadata.getUniqueName());
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        return Tasks.forResult(new Intent(activity, SelectSnapshotActivity.class).putExtra(Intent.EXTRA_TITLE, title));
    }

    /** The select-snapshot screen: the user backs out. */
    public static class SelectSnapshotActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
