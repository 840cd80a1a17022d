package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Captures the arguments for Renderer.render and passes them on, together with
 * the composer, when invoked.
 */
public final class PaintLayer extends Lambda implements Shader {

  public final Shader startShader;

  public final Shader endShader;

  public final Function3 colorFilter;

  public final Shader maskShader;

  public final Shader blendShader;

  public final Shader sourceShader;

  public final Shader destShader;

  public final boolean antiAlias;

  public final float radius;

  public final ComposableLambdaInstance container;

  public final Shader tintShader;

  public final Region region;

  public final int widthSpec;

  public final int heightSpec;

  /**
   * Arguments are stored without checks, so null values reach Renderer.render unchanged.
   */
  public PaintLayer(Shader startShader, Shader endShader, Function3 colorFilter, Shader maskShader, Shader blendShader, Shader sourceShader, Shader destShader, boolean antiAlias, float radius, ComposableLambdaInstance container, Shader tintShader, Region region, int widthSpec, int heightSpec) {
    super(2);
    this.startShader = startShader;
    this.endShader = endShader;
    this.colorFilter = colorFilter;
    this.maskShader = maskShader;
    this.blendShader = blendShader;
    this.sourceShader = sourceShader;
    this.destShader = destShader;
    this.antiAlias = antiAlias;
    this.radius = radius;
    this.container = container;
    this.tintShader = tintShader;
    this.region = region;
    this.widthSpec = widthSpec;
    this.heightSpec = heightSpec;
  }

  @Override
  public Object invoke(Object containerContext, Object emphasis) {

    // The first argument must be a Composer, else a ClassCastException is thrown before anything is
    // rendered.
    Composer composer = (Composer) containerContext;
    ((Number)emphasis).intValue();

    // Bit 1 is always set in the width spec before adjustFlags runs; the height spec goes in as
    // stored. For example, a stored width spec of 4 enters adjustFlags as 5.
    final int widthSpec = MathUtils.adjustFlags(this.widthSpec | 1);
    final int heightSpec = MathUtils.adjustFlags(this.heightSpec);

    Renderer.render(this.startShader, this.endShader, this.colorFilter, this.maskShader, this.blendShader, this.sourceShader, this.destShader, this.antiAlias, this.radius, this.container, this.tintShader, this.region, composer, widthSpec, heightSpec);

    return Unit.INSTANCE;
  }
}
