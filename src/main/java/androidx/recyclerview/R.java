package androidx.recyclerview;

/**
 * Resource identifier for androidx.recyclerview
 */
public final class R {

	/**
	 * private constructor for R to prevent instantiation.
	 */
	private R() {
	}

	/**
	 * Resource identifier for attr
	 */
	public static final class attr {

		/**
		 * private constructor for attr to prevent instantiation.
		 */
		private attr() {
		}

		public static int fastScrollEnabled = 0x7f0401e1;
		public static int fastScrollHorizontalThumbDrawable = 0x7f0401e2;
		public static int fastScrollHorizontalTrackDrawable = 0x7f0401e3;
		public static int fastScrollVerticalThumbDrawable = 0x7f0401e4;
		public static int fastScrollVerticalTrackDrawable = 0x7f0401e5;
		public static int layoutManager = 0x7f040283;
		public static int recyclerViewStyle = 0x7f0403bc;
		public static int reverseLayout = 0x7f0403c3;
		public static int spanCount = 0x7f040400;
		public static int stackFromEnd = 0x7f040410;
	};

	/**
	 * Resource identifier for dimen
	 */
	public static final class dimen {

		/**
		 * private constructor for dimen to prevent instantiation.
		 */
		private dimen() {
		}

	
		public static int fastscroll_default_thickness = 0x7f070091;
	
		public static int fastscroll_margin = 0x7f070092;
	
		public static int fastscroll_minimum_range = 0x7f070093;
	
		public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f07009b;
	
		public static int item_touch_helper_swipe_escape_max_velocity = 0x7f07009c;
	
		public static int item_touch_helper_swipe_escape_velocity = 0x7f07009d;
	}

	/**
	 * Resource identifier for id
	 */
	public static final class id {

		/**
		 * private constructor for id to prevent instantiation.
		 */
		private id() {
		}
	
		public static int item_touch_helper_previous_elevation = 0x7f09012d;
	}

	/**
	 * Resource identifier for styleable
	 */
	public static final class styleable {

		/**
		 * private constructor for styleable to prevent instantiation.
		 */
		private styleable() {
		}

		/** <p>
		 * resource define in values file : styleable RecyclerView_android_orientation:</p> */
		public static int RecyclerView_android_orientation = 0;

		/** <p>
		 * resource define in values file : styleable RecyclerView_android_clipToPadding:</p> */
		public static int RecyclerView_android_clipToPadding = 1;

		/** <p>
		 * resource define in values file : styleable RecyclerView_android_descendantFocusability:</p> */
		public static int RecyclerView_android_descendantFocusability = 2;

		/** <p>
		 * resource define in values file : styleable RecyclerView_fastScrollEnabled:</p> */
		public static int RecyclerView_fastScrollEnabled = 3;

		/** <p>
		 * resource define in values file : styleable RecyclerView_fastScrollHorizontalThumbDrawable:</p> */
		public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

		/** <p>
		 * resource define in values file : styleable RecyclerView_fastScrollHorizontalTrackDrawable:</p> */
		public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

		/** <p>
		 * resource define in values file : styleable RecyclerView_fastScrollVerticalThumbDrawable:</p> */
		public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;

		/** <p>
		 * resource define in values file : styleable RecyclerView_fastScrollVerticalTrackDrawable:</p> */
		public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;

		/** <p>
		 * resource define in values file : styleable RecyclerView_layoutManager:</p> */
		public static int RecyclerView_layoutManager = 8;

		/** <p>
		 * resource define in values file : styleable RecyclerView_reverseLayout:</p> */
		public static int RecyclerView_reverseLayout = 9;

		/** <p>
		 * resource define in values file : styleable RecyclerView_spanCount:</p> */
		public static int RecyclerView_spanCount = 10;

		/** <p>
		 * resource define in values file : styleable RecyclerView_stackFromEnd:</p> */
		public static int RecyclerView_stackFromEnd = 11;

		/** <p>
		 * resource define in values file : styleable :</p> */
		public static int[] RecyclerView = {	

			0x010100c4, 0x010100eb, 0x010100f1,

			0x7f0401e1, 0x7f0401e2, 0x7f0401e3, 0x7f0401e4, 0x7f0401e5,

			0x7f040283, 0x7f0403c3, 0x7f040400, 0x7f040410

		};
	};
}
