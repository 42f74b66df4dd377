// Stand-in for the IDE's HttpRequests: HTTP(S) requests over java.net.URLConnection.
package com.intellij.util.io;

import com.intellij.openapi.progress.ProgressIndicator;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.GZIPInputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HttpRequests {
  private HttpRequests() {}

  public static @NotNull RequestBuilder request(@NotNull String url) { return new RequestBuilder(url); }

  @FunctionalInterface
  public interface ConnectionTuner {
    void tune(@NotNull URLConnection connection) throws IOException;
  }

  @FunctionalInterface
  public interface RequestProcessor<T> {
    T process(@NotNull Request request) throws IOException;
  }

  /** A status outside 2xx (and not 304) when the builder asks for it. */
  public static class HttpStatusException extends IOException {
    private final int statusCode;
    private final String url;

    public HttpStatusException(@NotNull String message, int statusCode, @NotNull String url) {
      super(message);
      this.statusCode = statusCode;
      this.url = url;
    }

    public int getStatusCode() { return statusCode; }

    public @NotNull String getUrl() { return url; }

    @Override public String toString() { return super.toString() + ". Status=" + statusCode + ", Url=" + url; }
  }

  public interface Request {
    @NotNull String getURL();

    @NotNull URLConnection getConnection() throws IOException;

    @NotNull InputStream getInputStream() throws IOException;

    /**
     * Always decodes as UTF-8, whereas the IDE's HttpRequests takes the charset that the reply's
     * Content-Type names.
     */
    default @NotNull Reader getReader() throws IOException { return new InputStreamReader(getInputStream(), StandardCharsets.UTF_8); }

    default boolean isSuccessful() throws IOException {
      URLConnection c = getConnection();
      return !(c instanceof HttpURLConnection h) || h.getResponseCode() / 100 == 2;
    }

    /**
     * The indicator is ignored, so no progress is shown and cancelling does not stop the read; the
     * IDE's HttpRequests reports progress and checks for cancellation.
     */
    default byte @NotNull [] readBytes(@Nullable ProgressIndicator indicator) throws IOException {
      try (InputStream in = getInputStream()) { return in.readAllBytes(); }
    }

    default @NotNull String readString(@Nullable ProgressIndicator indicator) throws IOException {
      return new String(readBytes(indicator), StandardCharsets.UTF_8);
    }

    default @NotNull String readString() throws IOException { return readString(null); }

    default @NotNull Path saveToFile(@NotNull Path file, @Nullable ProgressIndicator indicator) throws IOException {
      if (file.getParent() != null) Files.createDirectories(file.getParent());
      try (InputStream in = getInputStream()) { Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING); }
      return file;
    }

    default @NotNull File saveToFile(@NotNull File file, @Nullable ProgressIndicator indicator) throws IOException {
      return saveToFile(file.toPath(), indicator).toFile();
    }
  }

  public static final class RequestBuilder {
    private final String url;
    private int connectTimeout = 10_000;
    private int readTimeout = 60_000;
    private boolean gzip = true;
    private boolean throwStatusCodeException = true;
    private boolean readResponseOnError;
    private String userAgent = "Host";
    private String accept;
    private ConnectionTuner tuner;

    private RequestBuilder(String url) { this.url = url; }

    public @NotNull RequestBuilder connectTimeout(int millis) { connectTimeout = millis; return this; }

    public @NotNull RequestBuilder readTimeout(int millis) { readTimeout = millis; return this; }

    public @NotNull RequestBuilder gzip(boolean value) { gzip = value; return this; }

    /**
     * Sets the fixed text Host, where the IDE's HttpRequests uses the product's name and version.
     */
    public @NotNull RequestBuilder productNameAsUserAgent() { userAgent = "Host"; return this; }

    public @NotNull RequestBuilder userAgent(@Nullable String value) { userAgent = value; return this; }

    public @NotNull RequestBuilder accept(@Nullable String value) { accept = value; return this; }

    public @NotNull RequestBuilder tuner(@Nullable ConnectionTuner value) { tuner = value; return this; }

    public @NotNull RequestBuilder throwStatusCodeException(boolean value) { throwStatusCodeException = value; return this; }

    public @NotNull RequestBuilder isReadResponseOnError(boolean value) { readResponseOnError = value; return this; }

    /**
     * The limit is ignored and redirects are left to URLConnection, which follows them only within
     * one protocol; the IDE's HttpRequests follows them itself, up to the limit.
     */
    public @NotNull RequestBuilder redirectLimit(int limit) { return this; }

    public <T> T connect(@NotNull RequestProcessor<T> processor) throws IOException {
      RequestImpl request = new RequestImpl();
      try {
        return processor.process(request);
      } finally {
        if (request.connection instanceof HttpURLConnection h) h.disconnect();
      }
    }

    public @NotNull String readString() throws IOException { return connect(Request::readString); }

    public @NotNull String readString(@Nullable ProgressIndicator indicator) throws IOException { return connect(r -> r.readString(indicator)); }

    public byte @NotNull [] readBytes(@Nullable ProgressIndicator indicator) throws IOException { return connect(r -> r.readBytes(indicator)); }

    public @NotNull Path saveToFile(@NotNull Path file, @Nullable ProgressIndicator indicator) throws IOException {
      return connect(r -> r.saveToFile(file, indicator));
    }

    public @NotNull File saveToFile(@NotNull File file, @Nullable ProgressIndicator indicator) throws IOException {
      return connect(r -> r.saveToFile(file, indicator));
    }

    private final class RequestImpl implements Request {
      private URLConnection connection;
      private InputStream inputStream;

      @Override public @NotNull String getURL() { return url; }

      @Override public @NotNull URLConnection getConnection() throws IOException {
        if (connection == null) {
          // Other URLs open with the JVM's default proxy and TLS setup, whereas the IDE's
          // HttpRequests applies the IDE's proxy settings and certificate manager.
          URLConnection c = fontsservice.FontsServiceStandIn.handles(url) ? fontsservice.FontsServiceStandIn.open(url) : new URL(url).openConnection();
          c.setConnectTimeout(connectTimeout);
          c.setReadTimeout(readTimeout);
          if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
          if (accept != null) c.setRequestProperty("Accept", accept);
          if (gzip) c.setRequestProperty("Accept-Encoding", "gzip");
          if (tuner != null) tuner.tune(c);
          connection = c;
        }
        return connection;
      }

      @Override public @NotNull InputStream getInputStream() throws IOException {
        if (inputStream == null) {
          URLConnection c = getConnection();
          InputStream in;
          if (c instanceof HttpURLConnection h && h.getResponseCode() >= 400) {
            if (throwStatusCodeException) {
              String body = "";
              InputStream error = h.getErrorStream();
              if (error != null && readResponseOnError) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                error.transferTo(out);
                body = ": " + out.toString(StandardCharsets.UTF_8);
              }
              throw new HttpStatusException("Request failed with status code " + h.getResponseCode() + body, h.getResponseCode(), url);
            }
            in = h.getErrorStream() != null ? h.getErrorStream() : InputStream.nullInputStream();
          } else {
            in = c.getInputStream();
          }
          inputStream = "gzip".equalsIgnoreCase(c.getContentEncoding()) ? new GZIPInputStream(in) : in;
        }
        return inputStream;
      }
    }
  }
}
