/*
 * Stand-in for the Google Cloud Text-to-Speech service (no such server can be reached from
 * here): a small HTTP server on this machine that answers POST /v1/text:synthesize for real. It
 * speaks the requested text with Debian's espeak-ng (language, speaking rate and pitch from the
 * request), encodes it as MP3 with lame and returns it base64-encoded as audioContent. The app is
 * pointed at it through the setting GCPTTS.URL_PROPERTY (system property lexi.tts.url).
 */
package speech;

import com.google.common.io.ByteStreams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Executors;

public class SpeechService {
    private final HttpServer server;

    /** Starts serving on a free port of the loopback address. */
    public SpeechService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/text:synthesize", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (!"POST".equals(exchange.getRequestMethod())) {
                        reply(exchange, 405, error(405, "Only POST is served"));
                        return;
                    }
                    reply(exchange, 200, synthesize(new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                } catch (IllegalArgumentException e) {
                    reply(exchange, 400, error(400, e.getMessage()));
                } catch (Exception e) {
                    reply(exchange, 500, error(500, e.toString()));
                }
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.start();
    }

    /** What the app's service address setting is to be. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String synthesize(String requestBody) throws Exception {
        JsonObject request;
        try {
            request = new JsonParser().parse(requestBody).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("The request is not a JSON object");
        }
        // Input given only as ssml, which the real service accepts, is rejected here.
        if (!request.has("input") || !request.getAsJsonObject("input").has("text")) {
            throw new IllegalArgumentException("input.text is required");
        }
        String text = request.getAsJsonObject("input").get("text").getAsString();
        JsonObject voice = request.has("voice") ? request.getAsJsonObject("voice") : new JsonObject();
        JsonObject audioConfig = request.has("audioConfig") ? request.getAsJsonObject("audioConfig") : new JsonObject();
        // Other encodings get a 400 here, though the real service also makes LINEAR16 and
        // OGG_OPUS. A request without voice or audioConfig, which the real service rejects, is
        // spoken with defaults.
        if (audioConfig.has("audioEncoding") && !"MP3".equals(audioConfig.get("audioEncoding").getAsString())) {
            throw new IllegalArgumentException("Only MP3 is served");
        }
        // Only the language code picks the espeak-ng voice; voice.name is ignored, unlike the real
        // service.
        String language = voice.has("languageCode") ? voice.get("languageCode").getAsString().toLowerCase() : "en-us";
        // Rate and pitch are not range-checked, whereas the real service rejects a rate outside
        // 0.25 to 4.0 or a pitch outside -20 to 20. Here a pitch of 25 or more just hits
        // espeak-ng's clamp at 99.
        double rate = audioConfig.has("speakingRate") ? audioConfig.get("speakingRate").getAsDouble() : 1.0;
        double pitch = audioConfig.has("pitch") ? audioConfig.get("pitch").getAsDouble() : 0.0;

        File wav = File.createTempFile("speech", ".wav");
        File mp3 = File.createTempFile("speech", ".mp3");
        try {
            // espeak-ng speaks 175 words a minute at rate 1.0; its pitch runs 0-99 around 50,
            // while the service's runs -20 to 20 semitones around 0.
            run(text, "espeak-ng", "-v", language, "-s", String.valueOf(Math.round(175 * rate)),
                    "-p", String.valueOf(Math.max(0, Math.min(99, Math.round(50 + 2 * pitch)))),
                    "-w", wav.getPath(), "--stdin");
            run(null, "lame", "--quiet", wav.getPath(), mp3.getPath());
            JsonObject response = new JsonObject();
            response.addProperty("audioContent", Base64.getEncoder().encodeToString(Files.readAllBytes(mp3.toPath())));
            return response.toString();
        } finally {
            wav.delete();
            mp3.delete();
        }
    }

    private static void run(String input, String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        OutputStream in = process.getOutputStream();
        if (input != null) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        in.close();
        String output = new String(ByteStreams.toByteArray(process.getInputStream()), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed: " + output);
        }
    }

    private static String error(int code, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("code", code);
        detail.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.add("error", detail);
        return error.toString();
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
