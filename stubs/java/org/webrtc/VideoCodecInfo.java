// Stand-in for WebRTC's org.webrtc.VideoCodecInfo (native library, not usable here): a codec's
// name and parameters; two are equal when the names match (any case) and the parameters match.
package org.webrtc;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class VideoCodecInfo {
    public final String name;
    public final Map<String, String> params;

    public VideoCodecInfo(String name, Map<String, String> params) {
        this.name = name;
        this.params = params == null ? Collections.<String, String>emptyMap() : params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoCodecInfo)) return false;
        VideoCodecInfo other = (VideoCodecInfo) o;
        return name.equalsIgnoreCase(other.name) && params.equals(other.params);
    }

    @Override
    public int hashCode() {
        return name.toUpperCase(Locale.ROOT).hashCode() * 31 + params.hashCode();
    }

    @Override
    public String toString() {
        return "VideoCodec{" + name + " " + params + "}";
    }
}
