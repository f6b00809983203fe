// Stand-in for the maker's native library snail_real_audio_client (its client and its voice and
// chat servers are not rebuilt). stubs/native/snail_real_audio_client.c hands each native method on
// to the static method of the same name in the *Stand classes here. This class is one client (one
// native object) of an in-process server: rooms with their members and extends, the messages sent,
// and recordings kept as files in the client's work folder. It answers through the Java entry
// points the real library uses (OnEventHandler, OnAsynCallFun, OnRecvOneMsg, ...).
package com.snail.standin;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class VoiceClient {
    // Event codes of the clients' eEventType enums.
    static final int LOGINED = 1, LOGIN_FAILED = 2, USER_LOGINED = 5, USER_LEAVE = 6, KICKOFF = 8,
            DISABLE_SPEAKING = 9, USER_EXTENDS = 12, PHONE_STATE = 13, RECORD_OK = 21, RECORD_FAILED = 22,
            PLAY_START = 24, PLAY_FAILED = 25, PLAY_OK = 26, DOWNLOADING = 27, RECV_MESSAGE = 28,
            SEND_MESSAGE = 31, GET_MESSAGE = 32, ROOM_MODE = 49, SPEAKING = 50, ROOM_CREATED = 60,
            ROOM_EXTENDS = 1020, MIC_JOIN = 1002, MIC_LEAVE = 1003, MIC_SPEAKER = 1020;
    private static final int RATE = 16000, CHUNK = RATE / 10 * 2; // 16 kHz mono PCM16, 100 ms chunks

    static final Object LOCK = new Object();
    private static final Map<Object, VoiceClient> clients = new HashMap<>();
    static final Map<String, Room> rooms = new HashMap<>();
    private static final Map<Long, Runnable> pending = new ConcurrentHashMap<>();
    private static final AtomicLong ids = new AtomicLong();
    private static int handles, recordings;

    static final class Room {
        final List<VoiceClient> members = new ArrayList<>();
        final Map<Integer, String> inner = new HashMap<>();
        final List<Msg> messages = new ArrayList<>();
        final Map<String, File> files = new HashMap<>();
        final List<String> speakList = new ArrayList<>();
        String ext, speaking;
        long speakingSince;
        int mode;

        int innerOf(String user) {
            for (Map.Entry<Integer, String> e : inner.entrySet()) if (e.getValue().equals(user)) return e.getKey();
            inner.put(inner.size() + 1, user);
            return inner.size();
        }
    }

    static final class Msg {
        int type, id;
        String from, to, ext, content;
        long time;
    }

    final Object self;
    final int channel;
    File folder, last; // the work folder; the latest recording
    Object context; // the Context IO_Init was given
    String roomKey, user, userEx, lastUser;
    Room room;
    int inner, volume = 100;
    boolean speak, playout = true, disabled, phone, monitoring;
    final Set<String> blocked = new HashSet<>();
    private volatile boolean recording, playing, paused;
    private Thread recorder, player;
    private File recFile;
    private Handler ticker;

    private VoiceClient(Object self) {
        this.self = self;
        channel = ++handles;
    }

    static VoiceClient of(Object self) {
        synchronized (LOCK) {
            return clients.computeIfAbsent(self, VoiceClient::new);
        }
    }

    void init(String wkfolder) {
        folder = new File(wkfolder);
        folder.mkdirs();
    }

    void release() {
        recording = false;
        stopPlay();
        monitoring = false;
        stop();
        synchronized (LOCK) {
            clients.remove(self);
        }
    }

    // ---- async calls and events, through the native object's own entry points ----

    void later(Runnable r) {
        long id = ids.incrementAndGet();
        pending.put(id, r);
        call(self, "OnAsynCallFun", id);
    }

    static void mainThreadCall(long id) {
        Runnable r = pending.remove(id);
        if (r != null) {
            synchronized (LOCK) {
                r.run();
            }
        }
    }

    void event(int evt, int value, String data) {
        call(self, "OnEventHandler", evt, value, data);
    }

    void toRoom(int evt, int value, String data) {
        for (VoiceClient c : new ArrayList<>(room.members)) c.event(evt, value, data);
    }

    // ---- start, login and the room ----

    void start(String key) {
        synchronized (LOCK) {
            if (room != null) stop();
            roomKey = key;
            join();
        }
    }

    void stop() {
        synchronized (LOCK) {
            leave(USER_LEAVE);
            roomKey = null;
        }
    }

    boolean login(String id, String ex) {
        synchronized (LOCK) {
            if (id == null) return false;
            if (room != null) leave(USER_LEAVE);
            user = lastUser = id;
            if (ex != null) userEx = ex;
            join();
            return true;
        }
    }

    /** Logs in again as the user the room gave this inner id. */
    boolean login(int innerId) {
        synchronized (LOCK) {
            Room r = rooms.get(roomKey);
            String id = r == null ? null : r.inner.get(innerId);
            if (id == null) event(LOGIN_FAILED, innerId, null);
            return id != null && login(id, null);
        }
    }

    void logout() {
        synchronized (LOCK) {
            leave(USER_LEAVE);
            user = null;
        }
    }

    /** Joins the started room once a user has logged in, whichever came first. */
    private void join() {
        if (user == null || roomKey == null) return;
        String key = roomKey, id = user;
        long asked = SystemClock.uptimeMillis();
        later(() -> {
            if (room != null || !key.equals(roomKey) || !id.equals(user)) return;
            room = rooms.computeIfAbsent(key, k -> new Room());
            inner = room.innerOf(id);
            room.members.add(this);
            event(LOGINED, inner, id);
            if (self instanceof com.snail.real_audio.real_audio_native)
                call(self, "ONWatchHandler", "IO_Login", id, (int) (SystemClock.uptimeMillis() - asked));
            toRoom(USER_LOGINED, inner, id);
        });
    }

    private void leave(int why) {
        if (room == null) return;
        room.members.remove(this);
        room.speakList.remove(user);
        toRoom(why, inner, user);
        room = null;
    }

    VoiceClient member(String id) {
        if (room != null) for (VoiceClient c : room.members) if (c.user.equals(id)) return c;
        return null;
    }

    int userCount() {
        synchronized (LOCK) {
            return room == null ? 0 : room.members.size();
        }
    }

    boolean getUser(int index, Object out) {
        synchronized (LOCK) {
            return room != null && index >= 0 && index < room.members.size() && fill(room.members.get(index).user, out);
        }
    }

    /** Fills an object_user (of the caller's package) as the native library does. */
    boolean fill(String id, Object out) {
        synchronized (LOCK) {
            VoiceClient c = member(id);
            if (id == null || c == null && (room == null || !room.speakList.contains(id))) return false;
            set(out, "role", c != null && room.members.get(0) == c ? 1 : 0);
            set(out, "userid", id);
            set(out, "userEx", c == null ? null : c.userEx);
            set(out, "bDisable", c != null && c.disabled);
            set(out, "bBlocked", blocked.contains(id));
            return true;
        }
    }

    boolean setUserExtends(String id, String ex) {
        synchronized (LOCK) {
            VoiceClient c = member(id);
            if (c == null) return false;
            c.userEx = ex;
            toRoom(USER_EXTENDS, c.inner, id);
            return true;
        }
    }

    boolean setRoomExtends(String ex) {
        synchronized (LOCK) {
            if (room == null) return false;
            room.ext = ex;
            toRoom(ROOM_EXTENDS, inner, user);
            return true;
        }
    }

    boolean getRoomExtends(Object out) {
        synchronized (LOCK) {
            if (room == null) return false;
            set(out, "roomEx", room.ext);
            return true;
        }
    }

    /** A switch on another member (disable speaking, kick off); false when no such member. */
    boolean onMember(String id, int evt, boolean on) {
        synchronized (LOCK) {
            VoiceClient c = member(id);
            if (c == null) return false;
            if (evt == KICKOFF) {
                c.event(KICKOFF, inner, user);
                c.leave(USER_LEAVE);
            } else {
                c.disabled = on;
                if (on) c.speak = false;
                toRoom(evt, on ? 1 : 0, id);
            }
            return true;
        }
    }

    void enableSpeak(boolean on) {
        synchronized (LOCK) {
            speak = on && !disabled;
            if (room != null) toRoom(SPEAKING, speak ? 1 : 0, user);
        }
    }

    void setPhone(boolean on) {
        synchronized (LOCK) {
            phone = on;
            if (room != null) toRoom(PHONE_STATE, on ? 1 : 0, user);
        }
    }

    boolean phoneOf(String id) {
        synchronized (LOCK) {
            VoiceClient c = member(id);
            return c != null && c.phone;
        }
    }

    // ---- the speak list (feicui) ----

    boolean speakList(String id, boolean add) {
        synchronized (LOCK) {
            if (room == null || room.speakList.contains(id) == add) return false;
            if (add) room.speakList.add(id);
            else room.speakList.remove(id);
            toRoom(add ? MIC_JOIN : MIC_LEAVE, 0, id);
            return true;
        }
    }

    boolean setSpeaking(String id) {
        synchronized (LOCK) {
            if (room == null) return false;
            room.speaking = id;
            room.speakingSince = SystemClock.uptimeMillis();
            toRoom(MIC_SPEAKER, 0, id);
            return true;
        }
    }

    // ---- messages ----

    boolean send(int type, String to, String content, String ext) {
        synchronized (LOCK) {
            if (room == null) return false;
            Msg m = new Msg();
            m.type = type;
            m.id = room.messages.size() + 1;
            m.from = user;
            m.to = to == null ? "" : to;
            m.ext = ext;
            m.content = content;
            m.time = System.currentTimeMillis();
            File f = new File(folder, content);
            if (f.isFile()) room.files.put(content, f);
            room.messages.add(m);
            Room r = room;
            later(() -> {
                deliver(SEND_MESSAGE, m);
                for (VoiceClient c : r.members)
                    if (c != this && (m.to.isEmpty() || m.to.equals(c.user))) c.deliver(RECV_MESSAGE, m);
            });
            return true;
        }
    }

    private void deliver(int flag, Msg m) {
        Object o = make("object_msg");
        set(o, "msgtype", m.type);
        set(o, "msgid", m.id);
        set(o, "from_userid", m.from);
        set(o, "msgExtend", m.ext);
        set(o, "msgtime", m.time);
        set(o, "content", m.content);
        call(self, "OnRecvOneMsg", flag, 0, o);
    }

    /** The last count messages this user may see, from id begin on, with the given user when one is named. */
    boolean messages(int begin, int count, String with) {
        synchronized (LOCK) {
            if (room == null) return false;
            List<Msg> seen = new ArrayList<>();
            for (Msg m : room.messages)
                if (m.id >= begin && (m.to.isEmpty() || m.to.equals(user) || m.from.equals(user))
                        && (with == null || with.isEmpty() || with.equals(m.from) || with.equals(m.to))) seen.add(m);
            List<Msg> last = seen.subList(Math.max(0, seen.size() - count), seen.size());
            later(() -> {
                Object sheet = make("object_msg_sheet");
                for (Msg m : last) call(sheet, "AddMsg", m.type, m.id, m.from, m.ext, m.time, m.content);
                call(self, "OnRecvMsgSheet", GET_MESSAGE, 0, sheet);
            });
            return true;
        }
    }

    // ---- recordings (16 kHz mono PCM files in the work folder) and playing them ----

    boolean startRecord() {
        synchronized (LOCK) {
            if (folder == null || recording) return false;
            int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord ar = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK));
            if (ar.getState() != AudioRecord.STATE_INITIALIZED) {
                ar.release();
                event(RECORD_FAILED, 0, null);
                return false;
            }
            do recFile = new File(folder, "rec" + ++recordings + ".pcm"); while (recFile.exists());
            File f = recFile;
            recording = true;
            recorder = new Thread(() -> {
                try (OutputStream out = new FileOutputStream(f)) {
                    ar.startRecording();
                    byte[] b = new byte[CHUNK];
                    long next = System.nanoTime();
                    do {
                        int n = ar.read(b, 0, b.length);
                        if (n <= 0) break;
                        out.write(b, 0, n);
                        next = pace(next, n);
                    } while (recording);
                } catch (IOException | InterruptedException e) {
                    f.delete();
                } finally {
                    ar.stop();
                    ar.release();
                }
            }, "voice-record");
            recorder.start();
            return true;
        }
    }

    /** Stops recording; a kept recording is reported by its id, one not kept is played once and dropped. */
    boolean stopRecord(boolean keep) {
        Thread t;
        synchronized (LOCK) {
            if (!recording) return false;
            recording = false;
            t = recorder;
        }
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        File f = recFile;
        if (f.length() == 0) {
            f.delete();
            event(RECORD_FAILED, 0, null);
            return false;
        }
        last = f;
        if (keep) event(RECORD_OK, timeSpan(f.getName()), f.getName());
        else play(f, f.getName(), false, true);
        return true;
    }

    boolean isRecording() {
        return recording;
    }

    /** Seconds of audio in a recording, 0 when there is none. */
    int timeSpan(String id) {
        File f = folder == null ? null : new File(folder, id);
        return f == null || !f.isFile() ? 0 : (int) ((f.length() + RATE * 2 - 1) / (RATE * 2));
    }

    boolean fileExists(String id) {
        return folder != null && id != null && new File(folder, id).isFile();
    }

    /** Plays a message's recording, fetching it from the room first when it is not here. */
    boolean play(String id) {
        File f = folder == null || id == null ? null : new File(folder, id);
        if (f != null && !f.isFile()) {
            File src;
            synchronized (LOCK) {
                src = room == null ? null : room.files.get(id);
            }
            if (src != null) {
                event(DOWNLOADING, 0, id);
                try {
                    Files.copy(src.toPath(), f.toPath());
                } catch (IOException e) {
                    f.delete();
                }
            }
        }
        if (f == null || !f.isFile()) {
            event(PLAY_FAILED, 0, id);
            return false;
        }
        return play(f, id, false, false);
    }

    boolean play(File f, String id, boolean loop, boolean drop) {
        stopPlay();
        byte[] pcm;
        try {
            pcm = Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            event(PLAY_FAILED, 0, id);
            return false;
        }
        int min = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack at = new AudioTrack(AudioManager.STREAM_VOICE_CALL, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, CHUNK), AudioTrack.MODE_STREAM);
        at.setVolume(volume / 100f);
        playing = true;
        paused = false;
        event(PLAY_START, 0, id);
        player = new Thread(() -> {
            int off = 0;
            try {
                at.play();
                long next = System.nanoTime();
                do {
                    for (off = 0; playing && off < pcm.length; ) {
                        if (paused) {
                            Thread.sleep(20);
                            next = System.nanoTime();
                            continue;
                        }
                        int n = at.write(pcm, off, Math.min(CHUNK, pcm.length - off));
                        if (n <= 0) break;
                        off += n;
                        next = pace(next, n);
                    }
                } while (loop && playing);
            } catch (InterruptedException e) {
                off = -1;
            } finally {
                at.stop();
                at.release();
            }
            if (off >= pcm.length) event(PLAY_OK, 0, id);
            playing = false;
            if (drop) f.delete();
        }, "voice-play");
        player.start();
        return true;
    }

    void stopPlay() {
        Thread t = player;
        playing = false;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    boolean isPlaying() {
        return playing;
    }

    void pause(boolean on) {
        paused = on;
    }

    /** audio test: keeps the latest recording in a numbered slot. */
    void saveSlot(int slot, boolean append) {
        if (last == null || !last.isFile()) return;
        try {
            Files.write(new File(folder, "slot" + slot + ".pcm").toPath(), Files.readAllBytes(last.toPath()),
                    StandardOpenOption.CREATE, append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            event(RECORD_FAILED, slot, null);
        }
    }

    void playSlot(int slot, boolean loop) {
        File f = new File(folder, "slot" + slot + ".pcm");
        if (f.isFile()) play(f, f.getName(), loop, false);
        else event(PLAY_FAILED, slot, f.getName());
    }

    /** Waits until the audio handed on so far has had its time (devices block there by themselves). */
    private static long pace(long next, int bytes) throws InterruptedException {
        next += bytes * 1_000_000_000L / (RATE * 2);
        long wait = next - System.nanoTime();
        if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
        return next;
    }

    // ---- audio data delay: each second, per member (0 for this client), how late the report is ----

    void monitor(boolean on) {
        synchronized (LOCK) {
            monitoring = on;
            if (on && ticker == null) {
                ticker = new Handler(Looper.getMainLooper());
                tickAt(SystemClock.uptimeMillis() + 1000);
            }
        }
    }

    private void tickAt(long due) {
        ticker.postAtTime(() -> {
            synchronized (LOCK) {
                if (!monitoring) {
                    ticker = null;
                    return;
                }
                int late = (int) (SystemClock.uptimeMillis() - due);
                if (room != null)
                    for (VoiceClient c : room.members) call(self, "OnAudioDataDelayHandler", channel, c == this ? 0 : c.inner, late);
                tickAt(due + 1000);
            }
        }, due);
    }

    // ---- reflection, as JNI reaches the Java side ----

    private Object make(String simpleName) {
        try {
            return Class.forName(self.getClass().getPackage().getName() + "." + simpleName, true,
                    self.getClass().getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object o, String field, Object v) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(o, v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object call(Object o, String name, Object... args) {
        try {
            for (Method m : o.getClass().getMethods())
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(o, args);
            throw new NoSuchMethodException(name);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
