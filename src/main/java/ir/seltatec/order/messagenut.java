/*
 * A Service whose onBind throws UnsupportedOperationException for any Intent, so binding always
 * fails.
 */
package ir.seltatec.order;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class messagenut extends Service {
    
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
