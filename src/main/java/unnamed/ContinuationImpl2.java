/*
 * Continuation state for a suspending call resumed through Flows.resume, holding the resumed
 * result, a Channel and the label. invokeSuspend stores the value and sets the label's sign bit to
 * mark it resumed.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.channels.Channel;

public final class ContinuationImpl2 extends ContinuationImpl {
    public Object result;
    public Channel completion;
    public int label;

    public ContinuationImpl2(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return Flows.resume(null, this);
    }
}
