/*
 * Adapts a Kotlin Function1 into an RxJava Consumer; accept casts the stored function to
 * ConsumerFunction, invokes it and fails on a null result.
 */
package app.call.telecom;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionConsumer implements Consumer {
    public final Function1 function;

    public FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object value) {
        // Throws ClassCastException if the function is not a ConsumerFunction, and
        // NullPointerException if invoke returns null.
        Intrinsics.checkNotNullExpressionValue(((ConsumerFunction) this.function).invoke(value), "invoke(...)");
    }
}
