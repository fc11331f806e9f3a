/*
 * Contract for reading, saving and deleting the three booking kinds, letting callers depend on it
 * rather than on the ORMLite-backed store.
 */
package com.valravan.droiduk.week.support;

import com.valravan.droiduk.support.models.ClassBooking;
import com.valravan.droiduk.support.models.VirtualClassBooking;
import com.valravan.droiduk.support.models.WorkoutBooking;

import java.util.List;

public interface BookingInterface {

	public List<ClassBooking> getClassBookings();
	public List<WorkoutBooking> getWorkoutBookings();
	public List<VirtualClassBooking> getVirtualClassBookings();

	/**
	 * Looks up one class booking by class id and slot start given in epoch milliseconds.
	 */
	public ClassBooking getClassBooking(String fitnessClassId,
			long timeslotMillis);

	public int delete(ClassBooking classBooking);

	public boolean save(ClassBooking classBooking);

	public int delete(WorkoutBooking workoutBooking);

	public boolean save(WorkoutBooking workoutBooking);

	public boolean save(VirtualClassBooking virtualClassBooking);

	public int delete(VirtualClassBooking virtualClassBooking);

}
