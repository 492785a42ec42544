package com.dorvafen.android.bitoutiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.net.RetrofitHelper;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stub.Backend;

/**
 * What the host does around the app under Robolectric: it starts the backend stand-in on
 * 127.0.0.1, points the app at it and runs the main looper while answers arrive.
 */
public class Host {
    public final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    public static final Path DATA = Paths.get("stubs/server/data.json");
    private final Path dataFile;
    public Backend backend;

    public Host() throws IOException {
        this(DATA);
    }

    public Host(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        // Retrofit delivers callbacks on the main looper only on Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        backend = new Backend(dataFile, new PrintStream(serverLog, true), 0);
        System.setProperty("bitoutiao.api", backend.url());
        RetrofitHelper.SERVICE = null;
    }

    /** A fresh backend on the stopped one's port, as when a server comes back. */
    public void restartBackend() throws IOException {
        backend = new Backend(dataFile, new PrintStream(serverLog, true), backend.port());
    }

    /** A token from the backend's login endpoint, as the app would get it. */
    public String login(String mobile, String password) throws IOException {
        try (InputStream in = new URL(backend.url() + "customeruser/v1/login?accountName=" + mobile + "&loginPass=" + password).openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("data").getAsString();
        }
    }

    /**
     * Waits, without running the main looper, until no request is on its way, so that their
     * answers wait on the looper.
     */
    public void awaitAnswers() throws Exception {
        InvocationHandler service = Proxy.getInvocationHandler(RetrofitHelper.getDefault());
        Field retrofit = service.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) ((Retrofit) retrofit.get(service)).callFactory()).dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The labels of MainActivity's tabs (Robolectric keeps the indicators on the TabHost). */
    public static List<String> tabLabels(Activity main) {
        List<String> labels = new ArrayList<>();
        ViewGroup tabHost = main.findViewById(R.id.tabhost);
        for (int i = 0; i < tabHost.getChildCount(); i++) {
            TextView text = tabHost.getChildAt(i).findViewById(R.id.text);
            if (text != null) {
                labels.add(text.getText().toString());
            }
        }
        return labels;
    }

    /** Row position of a list, laid out through the adapter as the list would show it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A RecyclerView row bound through its adapter at each position in turn, as the list binds a
     * row it reuses, and shown as last bound.
     */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int... positions) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(positions[0]));
        for (int position : positions) {
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }
}
