// Stand-in for Firebase's DatabaseReference: a path in the FirebaseDatabase stand-in's tree.
package com.google.firebase.database;

import java.io.IOException;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference reference);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(() -> {
            try {
                listener.onDataChange(new DataSnapshot(database.read(path)));
            } catch (IOException exception) {
                listener.onCancelled(new DatabaseError(exception.toString()));
            }
        });
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /**
     * The file is written before this returns, on the caller's thread, and only the listener waits
     * for the main looper; Firebase sends the write to its server in the background.
     */
    public void setValue(Object value, final CompletionListener listener) {
        DatabaseError error = null;
        try {
            database.write(path, value);
        } catch (IOException exception) {
            error = new DatabaseError(exception.toString());
        }
        if (listener != null) {
            final DatabaseError result = error;
            FirebaseDatabase.post(() -> listener.onComplete(result, this));
        }
    }
}
