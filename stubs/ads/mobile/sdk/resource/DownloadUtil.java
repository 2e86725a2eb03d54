// Stand-in for the ad SDK's download utility (ads.mobile.sdk.resource.DownloadUtil): fetches a URL
// over HTTP and returns its body.
package ads.mobile.sdk.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadUtil {

    public static final class DownloadResult {
        public final String url;
        public final byte[] data;

        public DownloadResult(String url, byte[] data) {
            this.url = url;
            this.data = data;
        }
    }

    public static DownloadResult download(String url) throws IOException {
        if (url == null) throw new IOException("no url");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) throw new IOException("HTTP " + code + " " + url);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                return new DownloadResult(url, out.toByteArray());
            }
        } finally {
            conn.disconnect();
        }
    }
}
