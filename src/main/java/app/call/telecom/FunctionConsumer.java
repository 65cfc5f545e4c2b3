package app.call.telecom;

import e.h.a.l;
import e.h.b.h;

public final class FunctionConsumer implements d.a.h.b_2 {
    public final l function;

    public FunctionConsumer(l function) {
        this.function = function;
    }

    @Override
    public final void a(Object value) {
        // Throws ClassCastException unless the stored function is a ConsumerFunction.
        h.a(((ConsumerFunction) this.function).invoke(value), "invoke(...)");
    }
}
