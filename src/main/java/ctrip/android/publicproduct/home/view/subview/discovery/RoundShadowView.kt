/*
 * Draws one rounded rectangle with a drop shadow, filled either with a single color or with a
 * linear gradient, all configured from XML attributes. The constructor reads the attributes once,
 * puts the fill color and shadow layer on the shared paint and switches the view to software
 * rendering. onSizeChanged then works out the drawing rectangle from the new size and, for the
 * gradient type, builds the shader; onDraw only paints that rectangle. setBg can change the plain
 * fill color later.
 */
package ctrip.android.publicproduct.home.view.subview.discovery

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import ctrip.android.publicproduct.R
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class RoundShadowView : View {

    private val bgTypeNormal = 0
    private val bgTypeGradient = 1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius: Float
    private val shadowColor: Int
    private var bg: Int
    private val shadowRadius: Float
    private val shadowDx: Float
    private val shadowDy: Float

    private val bgType: Int
    private val bgStartColor: Int
    private val bgEndColor: Int
    private val bgAngle: Int

    private val rectf = RectF()

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        val a = ctx.obtainStyledAttributes(attrs, R.styleable.RoundShadowView)
        radius = a.getDimension(R.styleable.RoundShadowView_rsv_radius, 10f)

        shadowColor = a.getColor(R.styleable.RoundShadowView_rsv_shadow_color, 0x55000000)
        bg = a.getColor(R.styleable.RoundShadowView_rsv_background, Color.WHITE)
        shadowRadius = a.getDimension(R.styleable.RoundShadowView_rsv_shadow_radius, 0f)
        shadowDx = a.getDimension(R.styleable.RoundShadowView_rsv_shadow_dx, 0f)
        shadowDy = a.getDimension(R.styleable.RoundShadowView_rsv_shadow_dy, 0f)

        bgType = a.getInt(R.styleable.RoundShadowView_rsv_bg_type, bgTypeNormal)
        // transparent white by default
        bgStartColor = a.getColor(R.styleable.RoundShadowView_rsv_bg_start, 0x00FFFFFF)
        bgEndColor = a.getColor(R.styleable.RoundShadowView_rsv_bg_end, 0x00FFFFFF)
        bgAngle = a.getInt(R.styleable.RoundShadowView_rsv_bg_angle, 0)

        a.recycle()
        paint.color = bg
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        // Hardware acceleration does not draw shadow layers on shapes on older Android versions,
        // so this view renders in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The rectangle is shrunk so the blurred, offset shadow stays inside the view. With
        // shadowRadius 8, dx 2, dy 4 and a 100×50 view it becomes left 6, top 4, right 90, bottom
        // 38. A zero radius and zero offsets keep the full bounds.
        val left = max(0f, shadowRadius - shadowDx)
        val right = min(width.toFloat(), width - shadowRadius - shadowDx)
        val top = max(0f, shadowRadius - shadowDy)
        val bottom = min(height.toFloat(), height - shadowRadius - shadowDy)
        rectf.set(left, top, right, bottom)
        if (bgType == bgTypeGradient) {
            // The gradient runs from the top-left corner toward (sin·width, cos·height), so angle
            // 0 runs top to bottom and 90 runs left to right. The shader is rebuilt on every size
            // change.
            val radians = Math.toRadians(bgAngle.toDouble())
            val toX = sin(radians) * width
            val toY = cos(radians) * height
            val linearGradient = LinearGradient(0f, 0f, toX.toFloat(), toY.toFloat(), bgStartColor, bgEndColor, Shader.TileMode.CLAMP)
            paint.shader = linearGradient
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.drawRoundRect(rectf, radius, radius, paint)
    }

    /**
     * When a gradient shader is set, the shader supplies the fill colors, so this color shows only
     * for the plain background type.
     */
    fun setBg(color: Int) {
        bg = color
        paint.color = bg
        invalidate()
    }
}
