/*
 * Handles job 2048 by calling UpActiveHelper.startCoreService and returning false, which tells
 * JobScheduler the work is already done. Returning false from onStopJob asks for no retry.
 */
package com.peltetor.upactive.schedule;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.peltetor.upactive.util.UpActiveHelper;

/**
 * 定时任务 2048 的唤醒服务
 */
public class ScheduleService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        UpActiveHelper.startCoreService(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
