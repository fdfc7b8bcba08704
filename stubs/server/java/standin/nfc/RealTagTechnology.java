// Part of the NFC wristband stand-in (WristbandTag): gives back the platform's own tag-technology
// code (connect, transceive, close through the tag's NFC service), which Robolectric's built-in
// shadow replaces by a bare "connected" flag. Named in src/test/resources/robolectric.properties.
package standin.nfc;

import org.robolectric.annotation.Implements;

@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class RealTagTechnology {
}
