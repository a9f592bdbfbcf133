/*
 * Draws a PIN-style input in which each of maxLength slots shows a filled dot once a character
 * occupies it, or a short horizontal bar while it is empty. Styled attributes, with resource
 * defaults, set the slot count, the colour, the dot radius and the background. The slot count also
 * becomes a length filter on input. onTextChanged records the current text length and invalidates,
 * so that onDraw repaints the slots from that count.
 */
package cn.weldetro.courier.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.util.DisplayUtils;
import cn.weldetro.courier.R;

public class PasswordEditText extends EditText {

	/**最大的输入密码长度**/
	int defaultMaxLength = getResources().getInteger(R.integer.pwd_edittext_password_length);
	/**
	 * These are fallbacks used by readAttributes when the layout omits the matching attribute.
	 * Field initializers run before the constructor body calls readAttributes, so they are already
	 * set by then.
	 */
	int defaultPaintColor = getResources().getColor(R.color.default_line_color);
	float defaultStrokeWidth = getResources().getDimension(R.dimen.dpwd_edittext_password_width);

	private final int defaultBgColor = getResources().getColor(R.color.defalut_all_bg);

	private Paint paint;
	
	/**最大的输入密码长度**/
	private int maxLength;
	
	/**圆点和横线的颜色**/
	private int paintColor;
	
	/**圆点半径**/
	private float strokeWidth;
	
	/**
	 * Number of characters currently entered, set in onTextChanged. onDraw fills this many slots
	 * from the left with dots.
	 */
	private int textLength;
	
	/**背景颜色**/
	private int bgColor;
	
	private Context context;
	
	public PasswordEditText(Context context) {
		this(context, null);
	}
	
	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readAttributes(attrs);
	}
	
	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(attrs);
	}
	
	/**
	 * 获取自定义样式属性值
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordEditText, 0, 0);
		try {
			// The indices are positions in the styleable array: 0 is the slot count, 1 the dot
			// radius, 2 the colour and 3 the background.
			maxLength = typedArray.getInt(0, defaultMaxLength);
			paintColor = typedArray.getColor(2, defaultPaintColor);
			bgColor = typedArray.getColor(3, defaultBgColor);
			strokeWidth = typedArray.getDimension(1, defaultStrokeWidth);
		}finally {
			typedArray.recycle();
		}
		
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) }; //对输入长度做限制
		setFilters(filters);
		
		// One paint serves both the dots and the bars. strokeWidth is passed as the circle radius
		// in onDraw, and with FILL style the stroke width does not change the filled shapes.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(paintColor);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw runs first. The drawColor that follows, when opaque, paints over the
		// characters EditText drew, so only the dots and bars stay visible.
		super.onDraw(canvas);
		// 设置背景颜色
		canvas.drawColor(bgColor);
		//获取宽高
		int width = getWidth();
		int height = getHeight();
		
		for (int i = 0; i < maxLength; i++) {
			if (i < textLength) {//输入字符则画实心圆
				float cy = height / 2;// 确定圆的圆心的y坐标, y方确定
				// This is integer division. With width 600 and maxLength 6, half is 50 and cx =
				// 600*i/6 + 50, which gives centres at 50, 150, up to 550.
				float half = width / maxLength / 2;// 平分密码框, 取每一格的中间位置
				float cx = width * i / maxLength + half;// 确定圆的圆心的x坐标
				canvas.drawCircle(cx, cy, strokeWidth, paint);
			}else {// 未输入的位置画横线
				float length = DisplayUtils.dpToPx(getContext(), 20.0F);
				float swidth = DisplayUtils.dpToPx(getContext(), 4F);
				// The bar is 20dp long and 4dp thick, centred in slot i. With width 600 and
				// maxLength 6, width/maxLength is 100, so slot 2 is centred at 100*2.5 = 250.
				float left = width/maxLength * (i + 0.5f) - length/2f;
				float top = height/2 - swidth/2f;

				float right = width/maxLength * (i + 0.5f) + length/2f;
				float bottom = height/2 + swidth/2f;
				canvas.drawRect(left, top, right, bottom, paint);
				Logger.info("password", "left=" + left + "\n"
						+ "top=" + top + "\n"
						+ "right=" + right + "\n"
						+ "bottom=" + bottom);

			}
		}
	}

	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// This runs on every text change, deletions included, so textLength can shrink as well as
		// grow. invalidate then makes onDraw repaint the slots.
		textLength = text.toString().length();
		Logger.info("Robin", "ll="+textLength);
		invalidate();//重新刷新绘图
	}
}
