// Stand-in for the P2P camera SDK's video screen: there is no camera here, so it only says that
// there is no video.
package object.p2pcamcommon.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("无视频");
        setContentView(text);
    }
}
