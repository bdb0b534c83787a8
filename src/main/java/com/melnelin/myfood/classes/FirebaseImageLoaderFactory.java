/*
 * Glide stream model loader that fetches images from Firebase Storage references. Each request
 * gets a new fetcher, which blocks on the storage download task and returns its stream. Glide
 * later calls cleanup to close that stream, or cancel to stop a download still in progress. The
 * reference's path serves as the fetcher's id.
 */
package com.melnelin.myfood.classes;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class FirebaseImageLoaderFactory implements StreamModelLoader<StorageReference> {
	@Override
	public DataFetcher<InputStream> getResourceFetcher(StorageReference firebaseStorageRef,
																   int width, int height) {
		// The width and height are ignored, so the full stored image is downloaded.
		return new FirebaseImageFetcher(firebaseStorageRef);
	}

	private class FirebaseImageFetcher implements DataFetcher<InputStream> {

		private StorageReference reference;
		private InputStream stream;
		private StreamDownloadTask task;

		FirebaseImageFetcher(StorageReference reference) {
			this.reference = reference;
		}

		@Override
		public InputStream loadData(Priority priority) throws InterruptedException,
				ExecutionException {
			return fetchStream(priority);
		}

		@Override
		public void cleanup() {
			if (stream != null) {
				try {
					stream.close();
					stream = null;
				} catch (IOException e) {
					Log.w("FirebaseImageLoader", "Could not close stream", e);
				}
			}
		}

		/**
		 * task and stream are kept in fields so cleanup() and cancel() can reach what this call produced.
		 * Before this runs, task is null and cancel() does nothing.
		 */
		public InputStream fetchStream(Priority priority) throws InterruptedException, ExecutionException {
			task = reference.getStream();
			// Tasks.await blocks the calling thread until the download finishes and rethrows a
			// failure wrapped in ExecutionException, so this must run off the main thread.
			stream = Tasks.await(task).getStream();
			return stream;
		}

		@Override
		public String getId() {
			return reference.getPath();
		}

		@Override
		public void cancel() {
			if (task != null && task.isInProgress()) {
				task.cancel();
			}
		}
	}
}
