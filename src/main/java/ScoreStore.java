import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Saved game data in two MIDP record stores, each holding one record (id 1):
 * "player" (the identity: name and session id; empty until a name is saved) and
 * "progress" (per level: unlocked, stars, best score; per group of three levels: streak shown).
 * Every setter writes its store at once, since the phone may be switched off at any time.
 */
public class ScoreStore {
    /**
     * LEVELS must equal GameState.levelCount; GROUPS is LEVELS / 3.
     */
    static final int LEVELS = 30;
    static final int GROUPS = 10;

    /** The player-identity store: no records means no name has been saved yet. */
    static RecordStore recordStore;
    static RecordStore progress;

    /** Best score of each level. */
    static int[] scores;
    private static boolean[] unlocked;
    private static int[] stars;
    private static boolean[] streakAwarded;
    private static String name;
    private static long uid;

    /** Opens both stores and (re)loads all the statics from what they hold. */
    public ScoreStore() {
        // The statics are reset first, so empty stores give all levels locked, 0 stars, score 0
        // and name "".
        scores = new int[LEVELS];
        unlocked = new boolean[LEVELS];
        stars = new int[LEVELS];
        streakAwarded = new boolean[GROUPS];
        name = "";
        uid = 0;
        try {
            recordStore = RecordStore.openRecordStore("player", true);
            progress = RecordStore.openRecordStore("progress", true);
            // Record layout: the name as writeUTF, then the uid as a long.
            if (recordStore.getNumRecords() > 0) {
                DataInputStream in = read(recordStore);
                name = in.readUTF();
                uid = in.readLong();
            }
            if (progress.getNumRecords() > 0) {
                DataInputStream in = read(progress);
                // Per level: a boolean, a byte and an int (6 bytes), so 30 levels take 180 bytes,
                // and the 10 streak booleans bring it to 190. The order must match saveProgress
                // exactly.
                for (int i = 0; i < LEVELS; i++) {
                    unlocked[i] = in.readBoolean();
                    stars[i] = in.readByte();
                    scores[i] = in.readInt();
                }
                for (int g = 0; g < GROUPS; g++) {
                    streakAwarded[g] = in.readBoolean();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * idx is 0-based (level - 1). Any setter called before the constructor throws
     * NullPointerException, since the arrays are still null.
     */
    public static void setLevelUnlocked(int idx, boolean b) {
        unlocked[idx] = b;
        saveProgress();
    }

    public static boolean isUnlocked(int idx) {
        return unlocked[idx];
    }

    /** Keeps the better of the stored and the new star count (1-3). */
    public static void setStars(int n, int idx) {
        // Taking the maximum means a replay with fewer stars never lowers the saved count.
        stars[idx] = Math.max(stars[idx], n);
        saveProgress();
    }

    public static int getStars(int idx) {
        return stars[idx];
    }

    /** Keeps the better of the stored and the new score. */
    public static void setScore(int idx, int score) {
        scores[idx] = Math.max(scores[idx], score);
        saveProgress();
    }

    public static int getBestScore(int idx) {
        return scores[idx];
    }

    public static boolean isStreakAwarded(int group) {
        return streakAwarded[group];
    }

    public static void setStreakAwarded(int group, boolean b) {
        streakAwarded[group] = b;
        saveProgress();
    }

    /** The saved player name, "" when none. */
    public static String loadName() {
        return name;
    }

    /** The saved session id, 0 when none. */
    public static long loadUid() {
        return uid;
    }

    public static void saveName(String s) {
        name = s;
        saveIdentity();
    }

    public static void saveSessionId(long id) {
        uid = id;
        saveIdentity();
    }

    private static void saveIdentity() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // writeUTF throws UTFDataFormatException, an IOException, for a name over 65535
            // encoded bytes; nothing is saved then.
            out.writeUTF(name);
            out.writeLong(uid);
            write(recordStore, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void saveProgress() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < LEVELS; i++) {
                out.writeBoolean(unlocked[i]);
                out.writeByte(stars[i]);
                out.writeInt(scores[i]);
            }
            for (int g = 0; g < GROUPS; g++) {
                out.writeBoolean(streakAwarded[g]);
            }
            // The whole 190-byte record is rewritten on every change.
            write(progress, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static DataInputStream read(RecordStore rs) throws RecordStoreException {
        // This is only called when the store has a record, so record 1 exists.
        return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
    }

    /** Each store holds a single record: the first write adds it (id 1), later ones replace it. */
    private static void write(RecordStore rs, byte[] data) {
        try {
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
