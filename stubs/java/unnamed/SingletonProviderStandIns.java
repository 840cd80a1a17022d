// Stand-ins for the unidentified values (likely Compose remember/state initialisers) that SingletonProvider's kinds 1-16 create.
package unnamed;

class DefaultConfig {}
class BaseValue { static final BaseValue DEFAULT = new BaseValue(); }
class KeyedRegistry { KeyedRegistry(java.util.Map map) {} }
class DefaultStore {}
class FloatValue { FloatValue(float value) {} }
class NoOpValue { static final NoOpValue INSTANCE = new NoOpValue(); }
class NeutralValue { static final NeutralValue DEFAULT = new NeutralValue(); }
class StateSource { static final StateSource ROOT = new StateSource(); }
class TrackedState { TrackedState(StateSource source) {} void start() {} }
class DefaultTracker {}
class DefaultHandler {}
class IntPair { IntPair(int first, int second) {} }
class IntValue { IntValue(int value) {} }
