package server;

import org.robolectric.util.ReflectionHelpers;

/** Content the tests give the server replacement beyond data.json: more articles of a tag than one page (30) holds, fewer topic categories, a release time in another form. */
public final class Content {
	private Content() {
	}

	/** Adds n articles of tag, titled title1..titleN, released before data.json's, so they list after them. */
	public static void articles(AppServer server, String tag, String title, int n) {
		// This reads the server's private field "store" by name, so renaming that field breaks it.
		Store store = ReflectionHelpers.getField(server, "store");
		synchronized (store) {
			for (int i = 1; i <= n; i++) {
				Store.Article a = new Store.Article();
				// Worked example: tag "3", i 5 gives id 3005. tag must parse as an int, and n of
				// 1000 or more overlaps the next tag's ids.
				a.id = 1000 * Integer.parseInt(tag) + i;
				a.tag = tag;
				a.shortTitle = title + i;
				a.author = "编辑部";
				a.origin = "往期";
				a.imgPatch = a.picPath = "files/img/cover-blue.png";
				a.content = "";
				// The minute is 59 - i, so i 1 gives 00:58 and i 59 gives 00:00. An n above 59
				// makes negative minutes.
				a.releaseTime = String.format("2023-01-01 00:%02d:00", 59 - i);
				store.articles.add(a);
			}
		}
	}

	/** Keeps only the first n topic categories. */
	public static void topicCategories(AppServer server, int n) {
		Store store = ReflectionHelpers.getField(server, "store");
		synchronized (store) {
			// This throws IndexOutOfBoundsException when n exceeds the size; an n equal to the
			// size removes nothing.
			store.topicCategories.subList(n, store.topicCategories.size()).clear();
		}
	}

	/** Gives the article id the release time given. */
	public static void releaseTime(AppServer server, int id, String time) {
		Store store = ReflectionHelpers.getField(server, "store");
		synchronized (store) {
			// An id that matches no article changes nothing.
			for (Store.Article a : store.articles) if (a.id == id) a.releaseTime = time;
		}
	}
}
