// Stand-in for MobTech's OperationCallback (the Mob SDK is not served here): the type of the
// callback MobSDK.submitPolicyGrantResult takes; the app passes null.
package com.mob;

public abstract class OperationCallback<T> {
    public abstract void onComplete(T data);

    public abstract void onFailure(Throwable t);
}
