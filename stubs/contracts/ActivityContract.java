package contracts;

import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

/** ActivityResultContract whose parseResult takes the intent first. */
public abstract class ActivityContract extends ActivityResultContract<Object, Object> {
    public abstract Object parseResult(Intent intent, int resultCode);

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        return parseResult(intent, resultCode);
    }
}
