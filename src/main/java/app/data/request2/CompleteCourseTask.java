/*
 * Wraps one course-completion request as a Callable for Api.run; call returns Boolean.TRUE once
 * Api.completeCourse returns without throwing, and otherwise propagates the exception.
 */
package app.data.request2;

import com.garrera.app.data.Api;

import java.util.concurrent.Callable;

public final class CompleteCourseTask implements Callable {
    public final String courseId;
    public final int seconds;
    public CompleteCourseTask(String courseId, int seconds) {
        this.courseId = courseId;
        this.seconds = seconds;
    }
    @Override
    public final Object call() throws Exception {
        Api.completeCourse(this.courseId, this.seconds);
        return Boolean.TRUE;
    }
}
