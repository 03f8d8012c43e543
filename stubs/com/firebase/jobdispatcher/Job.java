// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry here serves:
// a job description, built with Job.Builder and run by a JobService.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {

    private final Class<? extends JobService> service;
    private final String tag;
    private final boolean recurring;
    private final int lifetime;
    private final Trigger trigger;
    private final boolean replaceCurrent;
    private final int constraints;
    private final Bundle extras;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
        recurring = builder.recurring;
        lifetime = builder.lifetime;
        trigger = builder.trigger;
        replaceCurrent = builder.replaceCurrent;
        constraints = builder.constraints;
        extras = builder.extras;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    boolean isRecurring() {
        return recurring;
    }

    Trigger getTrigger() {
        return trigger;
    }

    boolean shouldReplaceCurrent() {
        return replaceCurrent;
    }

    boolean hasConstraint(int constraint) {
        return (constraints & constraint) != 0;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private int lifetime;
        private Trigger trigger = Trigger.NOW;
        private boolean replaceCurrent;
        private int constraints;
        private Bundle extras = new Bundle();

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /**
         * The lifetime is stored but never read, so it has no effect here, unlike the library,
         * where it decides whether a job outlives a reboot.
         */
        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = 0;
            for (int constraint : constraints) {
                this.constraints |= constraint;
            }
            return this;
        }

        /**
         * The bundle is copied, so later changes to it do not reach the job.
         */
        public Builder setExtras(Bundle extras) {
            this.extras = extras == null ? new Bundle() : new Bundle(extras);
            return this;
        }

        /**
         * A job needs its service and a tag.
         */
        public Job build() {
            // Only a missing service or tag is refused here, with an IllegalStateException; the
            // library's validator checks more of the job and throws its own ValidationException.
            if (service == null || tag == null) {
                throw new IllegalStateException("A job needs a service and a tag");
            }
            return new Job(this);
        }
    }
}
