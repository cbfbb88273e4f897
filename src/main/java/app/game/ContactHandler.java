/*
 * Decides, each time Box2D is about to resolve a contact, whether to let it happen when either
 * fixture carries one of four category bits that make it one-way. preSolve loads both fixtures'
 * filters, bodies and user data into reused fields. For each flag found on one fixture, it tests
 * the other body's velocity along one axis and disables the contact when the test fails. The other
 * three callbacks do nothing.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

/**
 * Collision handler for one-way platforms
 */
public class ContactHandler implements ContactListener {
	private Fixture fixtureA;
	private Fixture fixtureB;
	private Body bodyA;
	private Body bodyB;
	private BodyData dataA;
	private BodyData dataB;
	private Vector2 velocity;
	private Filter filterA;
	private Filter filterB;
	private byte typeA;
	private byte typeB;

	public ContactHandler() {
		dataA = new BodyData();
		dataB = new BodyData();
		velocity = new Vector2();
		filterA = new Filter();
		filterB = new Filter();
		typeA = -1;
		typeB = -1;

	}

	@Override
	public void beginContact(Contact contact) {
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	@Override
	public void preSolve(Contact contact, Manifold manifold) {
		// Box2D re-enables contacts every step, so this decision is made again each step, and a
		// disabled contact stays off only for that step.
		fixtureA = contact.getFixtureA();
		fixtureB = contact.getFixtureB();
		filterA = fixtureA.getFilterData();
		filterB = fixtureB.getFilterData();

		if (dataA != null) {
			dataA = null;
		}
		if (dataB != null) {
			dataB = null;
		}
		bodyA = fixtureA.getBody();
		bodyB = fixtureB.getBody();
		typeA = -1;
		typeB = -1;
		dataA = (BodyData) bodyA.getUserData();
		dataB = (BodyData) bodyB.getUserData();
		// With bit 0x0010 on A, the contact is kept only while B moves in negative x; zero or
		// positive x velocity lets B pass through. A body without user data ends preSolve here and
		// skips every later check, so the collision is resolved normally.
		if ((filterA.categoryBits & 0x0010) != 0) {
			if (dataB == null)
				return;
			velocity = bodyB.getLinearVelocity();
			if (velocity.x >= 0)
				contact.setEnabled(false);
		}
		if ((filterB.categoryBits & 0x0010) != 0) {
			if (dataA == null)
				return;
			velocity = bodyA.getLinearVelocity();
			if (velocity.x >= 0)
				contact.setEnabled(false);
		}

		// Checks add up: a fixture with category 0x0030 gets both this test and the 0x0010 one, so
		// any x velocity fails one of them and the contact is always disabled.
		if ((filterA.categoryBits & 0x0020) != 0) {
			if (dataB == null)
				return;
			velocity = bodyB.getLinearVelocity();
			if (velocity.x <= 0)
				contact.setEnabled(false);
		}
		if ((filterB.categoryBits & 0x0020) != 0) {
			if (dataA == null)
				return;
			velocity = bodyA.getLinearVelocity();
			if (velocity.x <= 0)
				contact.setEnabled(false);
		}

		// The y-axis pair works the same way: 0x0040 keeps the contact only for negative y
		// velocity, and 0x0080 keeps it only for positive y velocity.
		if ((filterA.categoryBits & 0x0040) != 0) {
			if (dataB == null)
				return;
			velocity = bodyB.getLinearVelocity();
			if (velocity.y <= 0)
				contact.setEnabled(false);
		}
		if ((filterB.categoryBits & 0x0040) != 0) {
			if (dataA == null)
				return;
			velocity = bodyA.getLinearVelocity();
			if (velocity.y <= 0)
				contact.setEnabled(false);
		}

		if ((filterA.categoryBits & 0x0080) != 0) {
			if (dataB == null)
				return;
			velocity = bodyB.getLinearVelocity();
			if (velocity.y >= 0)
				contact.setEnabled(false);
		}
		if ((filterB.categoryBits & 0x0080) != 0) {
			if (dataA == null)
				return;
			velocity = bodyA.getLinearVelocity();
			if (velocity.y >= 0)
				contact.setEnabled(false);
		}
	}
}
