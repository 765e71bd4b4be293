// Stand-in for MobTech SecVerify's PreVerifyCallback (the Mob SDK is not served here): the answer
// to SecVerify.preVerify.
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public abstract class PreVerifyCallback {
    public abstract void onComplete(Void data);

    public abstract void onFailure(VerifyException e);
}
